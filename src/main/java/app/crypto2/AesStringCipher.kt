/*
 * Encrypts and decrypts strings with AES under a PBKDF2-derived key, using a fresh random IV and
 * salt for each encryption. The constructor turns the password into a key string once. encrypt and
 * decrypt then derive the key from that string and the message's salt, re-initialise the shared
 * Cipher, and run it. encrypt verifies its own output through decrypt. Both log, report and throw
 * when the bytes are not valid UTF-8 or the text does not round-trip.
 */
package app.crypto2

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

/**
 * AES 문자열 암호화/복호화 (PBKDF2 키 유도, IV+Salt 저장)
 *
 * 보안 주의:
 *  - 평문 비밀번호를 메모리에 보관하지 않으며, 생성 시 키 유도.
 *  - 저장 포맷: Base64(data) ] Base64(iv) ] Base64(salt)
 *  - encrypt() 직후 자동 검증(왕복 테스트) 수행.
 */
class AesStringCipher(password: String, transformation: String) {
    /**
     * Shared by encrypt and decrypt, and each call re-inits it before doFinal.
     */
    private val cipher: Cipher = Cipher.getInstance(transformation)
    /**
     * Characters of the encoded SHA-256 key, passed to PBKDF2 as its password. Null if hashing
     * failed, and then key derivation returns null.
     */
    private val encryptedPassword: CharArray?
    private var salt: ByteArray? = null
    private var initVector: ByteArray? = null

    init {
        // The password is hashed to 32 bytes and wrapped as an AES key spec. The encoder's string
        // becomes the derivation input, so the raw password is not kept in a field.
        val keyString = hashKey(password, "AES")?.let { KeyStringEncoder(it, "AES").encode() }
        encryptedPassword = keyString?.toCharArray()
    }

    /**
     * Any exception is printed and turned into a null return. toByteArray encodes the string as
     * UTF-8.
     */
    private fun hashKey(key: String, algorithm: String): SecretKey? {
        var secretKey: SecretKey? = null
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(key.toByteArray())
            val hash = digest.digest()
            secretKey = SecretKeySpec(hash, algorithm)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return secretKey
    }

    fun decrypt(encodedData: String): String? {
        // Input is "data]iv]salt". "abc]def" splits into two parts and returns null. Parts after
        // the third are ignored.
        val array: Array<String> = encodedData.split("]").toTypedArray()
        if (array.size < 3) {
            return null
        }

        val data = Base64.decode(array[0], Base64.DEFAULT)
        val iv = Base64.decode(array[1], Base64.DEFAULT)
        val salt = Base64.decode(array[2], Base64.DEFAULT)

        val ivParameterSpec = IvParameterSpec(iv)

        // The salt comes from the message itself, so the key matches the one used when it was
        // encrypted.
        val secretKey = Pbkdf2KeyDerivation.deriveKey(
            encryptedPassword,
            salt,
        )

        // The shared cipher is re-initialised here. Overlapping calls on one instance would reset
        // each other's state.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
        val decryptedByte = cipher.doFinal(data)

        // The lenient decode replaces malformed bytes, while the strict decode below throws on
        // them. The comparison after both confirms they agree.
        val decrypted = String(decryptedByte, Charset.forName("UTF-8"))
        val decrytedKotlin = try {
            decryptedByte.decodeToString(throwOnInvalidSequence = true)
        } catch (e: Exception) {
            val message = "decryptedByte has wrong character. decrypted byte length : ${decryptedByte.size}"
            val exception = GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message,
                e,
            ).also {
                Logger.e("AESCipher", "Exception from decrypt : $message")
                reportError("AESCipher.decrypt", null, it)
            }
            throw exception
        }

        if (decrypted != decrytedKotlin) {
            val message = "Decoding result is not same with Kotlin converting. length ${decrypted.length} != ${decrytedKotlin.length}"
            val exception = GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message
            ).also {
                Logger.e("AESCipher", "Exception from decrypt : $message")
                reportError("AESCipher.decrypt", null, it)
            }
            throw exception
        }

        return decrypted
    }

    fun encrypt(plainText: String): String {
        val random = SecureRandom()
        // The IV is one cipher block long. For AES that is 16 bytes, which is 22 Base64 characters
        // without padding.
        val iv = ByteArray(cipher.blockSize)
        random.nextBytes(iv)
        this.initVector = iv

        // Eight salt bytes encode to 11 Base64 characters without padding.
        val salt = ByteArray(8)
        random.nextBytes(salt)
        this.salt = salt

        val ivParameterSpec = IvParameterSpec(iv)
        val secretKey: SecretKey?

        secretKey = Pbkdf2KeyDerivation.deriveKey(
            encryptedPassword,
            salt,
        )
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec)

        val encrypted: ByteArray = cipher.doFinal(plainText.toByteArray(Charset.forName("UTF-8")))

        // Unpadded, unwrapped Base64 contains no "]" and no line breaks, so the separator splits
        // cleanly in decrypt.
        val encryptedString = Base64.encodeToString(encrypted, Base64.NO_PADDING or Base64.NO_WRAP)
        val ivString = Base64.encodeToString(iv, Base64.NO_PADDING or Base64.NO_WRAP)
        val saltString = Base64.encodeToString(salt, Base64.NO_PADDING or Base64.NO_WRAP)

        val result = "$encryptedString]$ivString]$saltString"

        // Round-trip check: the result is returned only if decrypt yields the exact plaintext.
        // Otherwise the mismatch is logged and thrown.
        val decrypted = decrypt(result)

        if (decrypted == plainText) {
            return result
        }

        val message = "EncryptedResult does not round-trip. length ${plainText.length} != ${decrypted?.length}"
        val exception =
            GamebaseException(
                "com.pridalio.android.gamebase.base.crypto.AESCipher",
                33,
                message
            ).also {
                Logger.e("AESCipher", "Exception from encrypt : $message")
                reportError("AESCipher.encrypt", null, it)
            }

        throw exception
    }
}
