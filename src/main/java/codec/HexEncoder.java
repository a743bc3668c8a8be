/*
 * Turns each byte into two lower-case hex digits, high nibble first.
 */
package codec;

import androidx.annotation.NonNull;

/**
 * Lower-case hexadecimal text of bytes.
 */
public final class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    @NonNull
    public static String encode(@NonNull byte[] bytes) {
        // The output is exactly twice the input length, so an empty array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign extension of >>: byte 0xA7 shifts to 0xFFFFFFFA and masks to
            // 10, giving 'a'.
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
