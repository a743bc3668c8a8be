package app.crypto2

import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object Pbkdf2KeyDerivation {
    /**
     * The name goes to SecretKeyFactory as-is. If no provider offers it, the outer catch logs and
     * null is returned.
     */
    private const val PBKDF2_PASSWORD_BASED_ALGORITHM_FINAL_HASH = "PBKDF2WithHmacSHA1And8bit"
    private const val ENCRYPTION_AES_ALGORITHM_PASSWORD_BASED = "AES"

    fun deriveKey(password: CharArray?, salt: ByteArray?): SecretKey? {
        return derivePbkdf2Key(password, salt)
    }

    // PBKDF2 고정 파라미터 (iterationCount=1000, keyLength=128)
    private fun derivePbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
        // A null or empty password or salt returns null before any factory lookup.
        if (password == null || password.isEmpty()) return null
        if (salt == null || salt.isEmpty()) return null

        var secretKey: SecretKey? = null
        try {
            val iterationCount = 1000
            // keyLength is in bits, so 128 gives a 16-byte key.
            val keyLength = 128

            val keyFactory =
                SecretKeyFactory.getInstance(PBKDF2_PASSWORD_BASED_ALGORITHM_FINAL_HASH)
            val keySpec = PBEKeySpec(
                password,
                salt,
                iterationCount,
                keyLength
            )

            try {
                val secret = keyFactory.generateSecret(keySpec)
                // Re-wraps the derived bytes as an "AES" key so Cipher.init accepts them.
                secretKey = SecretKeySpec(
                    secret.encoded,
                    ENCRYPTION_AES_ALGORITHM_PASSWORD_BASED
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w("AESCipher", "Exception : " + e.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.w(
                "AESCipher",
                "Exception : " + e.message
            )
        }

        return secretKey
    }
}
