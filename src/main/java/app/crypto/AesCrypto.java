/*
 * Encrypts and decrypts byte arrays with AES in ECB or CBC mode with PKCS5 padding, and generates
 * random keys and IVs. The four public cipher methods only build a transformation string and
 * delegate to the private encrypt or decrypt. Those build the key spec and an optional IV spec,
 * initialise a Cipher and run doFinal in one pass. Failures print a stack trace and return null
 * instead of throwing, so callers must null-check the cipher and key results.
 */
package app.crypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    private static final String ALGORITHM = "AES";
    private static final String ECB_MODE = "ECB";
    private static final String CBC_MODE = "CBC";

    @Nullable
    public static byte[] decryptEcb(@NonNull byte[] cipher, @NonNull byte[] secretKeyBytes) {
        // Yields "AES/ECB/PKCS5Padding"; ECB takes no IV, so null is passed down.
        final String transformation = ALGORITHM + "/" + ECB_MODE + "/PKCS5Padding";

        byte[] plain = decrypt(transformation, cipher, secretKeyBytes, null);
        return plain;
    }

    @Nullable
    public static byte[] decryptCbc(@NonNull byte[] cipher, @NonNull byte[] secretKeyBytes, @Nullable byte[] ivParameterSpecBytes) {
        final String transformation = ALGORITHM + "/" + CBC_MODE + "/PKCS5Padding";

        // Decryption needs the same 16-byte IV that was used when encrypting.
        byte[] plain = decrypt(transformation, cipher, secretKeyBytes, ivParameterSpecBytes);
        return plain;
    }

    @Nullable
    public static byte[] encryptEcb(@NonNull byte[] plain, @NonNull byte[] secretKeyBytes) {
        final String transformation = ALGORITHM + "/" + ECB_MODE + "/PKCS5Padding";

        // PKCS5 padding rounds the output up to the next 16-byte block: 20 plain bytes give 32
        // cipher bytes, and exactly 16 also give 32 because a full padding block is added.
        byte[] cipher = encrypt(transformation, plain, secretKeyBytes, null);
        return cipher;
    }

    @Nullable
    public static byte[] encryptCbc(@NonNull byte[] plain, @NonNull byte[] secretKeyBytes, @Nullable byte[] ivParameterSpecBytes) {
        final String transformation = ALGORITHM + "/" + CBC_MODE + "/PKCS5Padding";

        byte[] cipher = encrypt(transformation, plain, secretKeyBytes, ivParameterSpecBytes);
        return cipher;
    }

    @NonNull
    public static byte[] generateIv() {
        // 16 bytes is the AES block size, which is the IV length CBC requires.
        byte[] ivBytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(ivBytes);

        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
        byte[] ivParameterSpecBytes = ivParameterSpec.getIV();
        return ivParameterSpecBytes;
    }

    @Nullable
    public static byte[] generateAesKey(int keysizeBit) {
        try {
             KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
            // keysizeBit is in bits: 128 yields a 16-byte key and 256 a 32-byte key.
            keyGenerator.init(keysizeBit);
            SecretKey secretKey = keyGenerator.generateKey();

            byte[] secretKeyBytes = secretKey.getEncoded();
            return secretKeyBytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the provider lacks AES.
        return null;
    }

    @Nullable
    private static byte[] decrypt(@NonNull String transformation, @NonNull byte[] cipher, @NonNull byte[] secretKeyBytes, @Nullable byte[] ivParameterSpecBytes) {
        try {
            // The key length picks the AES variant (16, 24 or 32 bytes). Any other length makes
            // init throw, which the catch turns into null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, ALGORITHM);
            // A null spec lets ECB initialise without parameters.
            IvParameterSpec ivParameterSpec = (null == ivParameterSpecBytes) ? null : new IvParameterSpec(ivParameterSpecBytes);

            Cipher aesCipher = Cipher.getInstance(transformation);
            aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] plain = aesCipher.doFinal(cipher);
            return plain;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    private static byte[] encrypt(@NonNull String transformation, @NonNull byte[] plain, @NonNull byte[] secretKeyBytes, @Nullable byte[] ivParameterSpecBytes) {
        try {
             // Same setup as decrypt; only the cipher mode differs.
             SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyBytes, ALGORITHM);
            IvParameterSpec ivParameterSpec = (null == ivParameterSpecBytes) ? null : new IvParameterSpec(ivParameterSpecBytes);

            Cipher aesCipher = Cipher.getInstance(transformation);
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

            byte[] cipher = aesCipher.doFinal(plain);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
