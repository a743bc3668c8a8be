package app.crypto;

import androidx.annotation.NonNull;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes HMAC-SHA256 tags. For this algorithm the tag is always 32 bytes, whatever the payload
 * length.
 */
public class HmacSigner {

    // Constant Fields
    // ---------------------------------------------------------------------------------------------

    private static final String ALGORITHM = "HmacSHA256";

    // Public Methods
    // ---------------------------------------------------------------------------------------------

    @NonNull
    public static byte[] hmac(@NonNull byte[] payload, @NonNull byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        return computeMac(ALGORITHM, payload, key);
    }

    // Private Methods
    // ---------------------------------------------------------------------------------------------

    @NonNull
    private static byte[] computeMac(
            @NonNull String algorithm,
            @NonNull byte[] payload,
            @NonNull byte[] key
    ) throws NoSuchAlgorithmException, InvalidKeyException {
        // A new Mac is created per call, so no state is shared between calls or threads. Throws
        // NoSuchAlgorithmException when no provider offers the algorithm.
        Mac mac = Mac.getInstance(algorithm);
        // The key spec takes the same algorithm name as the Mac. An empty key makes SecretKeySpec
        // throw IllegalArgumentException before init runs.
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(payload);
    }

}
