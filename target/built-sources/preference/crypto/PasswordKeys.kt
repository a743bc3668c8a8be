package preference.crypto

import com.pridalio.android.gamebase.base.log.Logger

import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Builds a 128-bit AES key with 1000 PBKDF2 iterations. Returns null for null or empty password or
 * salt, or on any exception.
 */
internal fun pbkdf2Derive(password: CharArray?, salt: ByteArray?): SecretKey? {
    if (password == null || password.isEmpty() || salt == null || salt.isEmpty()) {
        return null
    }
    try {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit")
        val keySpec = PBEKeySpec(password, salt, 1000, 128) // HmacSHA1
        val secretKey = try {
            factory.generateSecret(keySpec)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w("AESCipher", "Exception : ${e.message}")
            return null
        }
        return SecretKeySpec(secretKey.encoded, "AES")

    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("AESCipher", "Exception : ${e.message}")
    }
    return null;
}
