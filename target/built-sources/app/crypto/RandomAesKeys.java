package app.crypto;

import androidx.annotation.p0_2;

public class RandomAesKeys extends AesCrypto {
    private static final int keySizeBits = 128;

    @p0_2
    public static byte[] generateRandomKey() {
        return generateAesKey(keySizeBits);
    }
}
