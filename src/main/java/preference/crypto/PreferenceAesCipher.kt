/*
 * Encrypts and decrypts strings with a password-based AES key, packing ciphertext, IV and salt
 * into one Base64 text joined by ']'. The constructor hashes the password with SHA-256 and turns
 * the KeyEncoder output into the chars passed to pbkdf2Derive, and each call derives a key from
 * its own salt. Every call re-initializes the one shared Cipher before doFinal. encrypt returns
 * only after decrypt restores the exact input, and both paths log, report and throw a
 * GamebaseException with code 33 when the text does not survive.
 */
package preference.crypto

import android.util.Base64

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportError

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class PreferenceAesCipher(password: String, transformation: String) {
    private val cipher = Cipher.getInstance(transformation)
    /**
     * This is null when SHA-256 fails, and pbkdf2Derive then returns null.
     */
    private val password = SHA256Key(password, "AES")?.let { KeyEncoder(it, "AES").encode()?.toCharArray() }
    /**
     * These are overwritten on every encrypt, while decrypt reads its salt and IV from the input
     * rather than from these fields.
     */
    private var salt: ByteArray? = null
    private var initVector: ByteArray? = null

    @Throws(Exception::class)
    fun decrypt(encodedData: String): String? {
        val splittedData = encodedData.split("]")
        // For example, "A]B]C" splits into three parts, text with fewer than two ']' returns null,
        // and parts past the third are ignored.
        if (splittedData.size < 3) {
            return null
        }
        val ciphertext = Base64.decode(splittedData[0], Base64.DEFAULT)
        val initVector = Base64.decode(splittedData[1], Base64.DEFAULT)
        val salt = Base64.decode(splittedData[2], Base64.DEFAULT)
        val initVectorSpec = IvParameterSpec(initVector)
        val key = pbkdf2Derive(password, salt)

        // Decrypt
        cipher.init(Cipher.DECRYPT_MODE, key, initVectorSpec)
        val decryptedByte = cipher.doFinal(ciphertext)
        val decryptedResultUTF8 = decryptedByte.toString(Charset.forName("UTF-8"))
        val decryptedResult = try {
            decryptedByte.decodeToString(throwOnInvalidSequence = true)
        } catch (e: Exception) {
            val message = "decryptedByte has wrong character. " +
                    "decrypted byte length : ${decryptedByte.size}"
            val exception = GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message,
                e
            )

            Logger.e("AESCipher", "Exception from decrypt : $message")
            reportError("AESCipher.decrypt", null, exception)
            throw exception
        }

        // Both decodings must agree before the text is returned.
        if (decryptedResultUTF8 == decryptedResult) {
            return decryptedResultUTF8
        }

        val message = "Decoding result is not same with Kotlin converting. " +
                "length ${decryptedResultUTF8.length} != ${decryptedResult.length}"
        val exception = GamebaseException(
            "com.pridalio.android.gamebase.base.crypto.AESCipher",
            33,
            message
        )

        Logger.e("AESCipher", "Exception from decrypt : $message")
        reportError("AESCipher.decrypt", null, exception)
        throw exception
    }

    @Throws(Exception::class)
    fun encrypt(plainText: String): String {
        val secureRandom = SecureRandom()

        // With a 16-byte AES block the IV is 16 bytes and encodes to 22 Base64 chars without
        // padding, while the 8-byte salt encodes to 11.
        this.initVector = ByteArray(cipher.blockSize).apply { secureRandom.nextBytes(this) }
        this.salt = ByteArray(8).apply { secureRandom.nextBytes(this) }
        val initVectorSpec = IvParameterSpec(this.initVector!!)
        val key = pbkdf2Derive(password, salt)

        // Encrypt
        cipher.init(Cipher.ENCRYPT_MODE, key, initVectorSpec)
        val cipherByte = cipher.doFinal(plainText.toByteArray(Charset.forName("UTF-8")))

        // Encrypted result
        val encryptedResult = "${Base64.encodeToString(cipherByte, Base64.NO_PADDING or Base64.NO_WRAP)}]" +
                "${Base64.encodeToString(this.initVector, Base64.NO_PADDING or Base64.NO_WRAP)}]" +
                Base64.encodeToString(this.salt, Base64.NO_PADDING or Base64.NO_WRAP)

        // This is the round-trip check, and decrypt cannot return null here because Base64 output
        // never contains ']', so the split always finds three parts.
        val decryptedResult = decrypt(encryptedResult)
        if (decryptedResult == plainText) {
            return encryptedResult
        }

        val message = "EncryptedResult does not round-trip. length ${plainText.length} != ${decryptedResult?.length}"
        val exception = GamebaseException(
            "com.pridalio.android.gamebase.base.crypto.AESCipher",
            33,
            message
        )

        Logger.e("AESCipher", "Exception from encrypt : $message")
        reportError("AESCipher.encrypt", null, exception)
        throw exception
    }

    private fun SHA256Key(key: String, algorithm: String): SecretKey? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
            // toByteArray uses UTF-8, and the 32-byte digest becomes the key bytes.
            digest.update(key.toByteArray())

            SecretKeySpec(digest.digest(), algorithm)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
