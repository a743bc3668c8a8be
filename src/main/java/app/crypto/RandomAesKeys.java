/*
 * Produces random 128-bit, i.e. 16-byte, AES keys through the inherited generator.
 */
package app.crypto;

import androidx.annotation.Nullable;

public class RandomAesKeys extends AesCrypto {
    private static final int keySizeBits = 128;

    @Nullable
    public static byte[] generateRandomKey() {
        return generateAesKey(keySizeBits);
    }
}
