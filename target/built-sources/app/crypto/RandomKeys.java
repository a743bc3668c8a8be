package app.crypto;

import androidx.annotation.Nullable;

import random.RandomBytes;

public class RandomKeys extends RandomBytes {

    // Constant Fields
    // ---------------------------------------------------------------------------------------------

    private static final int KEY_BYTES = 256;

    // Public Methods
    // ---------------------------------------------------------------------------------------------

    @Nullable
    public static byte[] randomKey() {
        // Marked nullable, so callers must handle a null result before using it as a key. A
        // non-null key is requested at 256 bytes, which is 2048 bits.
        return RandomBytes.generate(KEY_BYTES);
    }
}
