package app.crypto2

import android.util.Base64
import javax.crypto.SecretKey

/**
 * Turns a hashed key into the text password that the key derivation takes: the key bytes in
 * Base64. A key of another algorithm gives null.
 */
class KeyStringEncoder(private val key: SecretKey, private val algorithm: String) {
    fun encode(): String? =
        if (key.algorithm.equals(algorithm, true)) Base64.encodeToString(key.encoded, Base64.NO_WRAP) else null
}
