/*
 * Encrypts and decrypts string preference values and derives the strings used to key them.
 * getKeyPrefix builds a per-install string. getEncryptionKey turns that string into a password
 * through an HMAC with an AndroidKeyStore key, falling back to PBKDF2, and hashKey hashes names
 * salted with it. encryptValue prepends the prefix to the value, and runAESEncryption derives an
 * AES key and IV from the password and a random salt, then frames the ciphertext with random
 * filler, a marker and the salt before Base64. decryptPreference reverses this and accepts only
 * results that still begin with the prefix, returning null after logging and reporting any
 * failure.
 */
package com.pridalio.android.gamebase.base.preferences

import android.content.Context
import android.content.pm.PackageManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.crypto.decodeHex
import com.pridalio.android.gamebase.base.crypto.encodeHex
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.support.PrefixUtil
import com.pridalio.android.gamebase.support.runUnlessTestPackage
import gamebase.util.getPackageInfoCompat
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/*
 * Functions for encrypting or decrypting String type preference values with AES 256 CBC
 * algorithm with PKCS #7 padding.
 */

private const val LOG_TAG = "PreferenceEncryptUtilV2"
/**
 * Error domain for every GamebaseException raised in these functions.
 */
private const val DOMAIN = "com.pridalio.android.gamebase.base.preferences.PreferenceEncryptUtilV2"
private val defaultCharset =
    Charset.forName("UTF-8")

/**
 * The HMAC key under this alias is created once and reused, so changing the alias yields a new key
 * and a different encryption key.
 */
private const val KEY_ALIAS = "gamebase_preference_encryption_v2_cipher_key"
/**
 * Written as 4 bytes after the front filler; decryption rejects input whose bytes 8 to 11 do not
 * hex-encode to exactly this lowercase string.
 */
private const val MAGIC_STRING = "61244b2a"
private const val KEY_PBKDF2 = "PBKDF2WithHmacSHA1"

/**
 * Encrypts target into Base64 or decrypts such Base64 back to text, with hashValue as the PBKDF2
 * password. Encrypted output is the ciphertext plus 28 bytes: a 20-byte target pads to 32 cipher
 * bytes, giving 60 bytes and 80 Base64 characters.
 */
@VisibleForTesting
fun runAESEncryption(cipherMode: Int, target: String, hashValue: String?): String? {
    // A null or empty password returns null before any work, and nothing is reported.
    if (hashValue.isNullOrEmpty()) return null

    try {
        val byteArrayTarget: ByteArray?
        val dummyFront: ByteArray?
        val dummyBack: ByteArray?
        val salt: ByteArray?

        when (cipherMode) {
            // Filler and salt are fresh on each call, so encrypting the same value twice gives
            // different output, and the salt also changes the derived key and IV.
            Cipher.ENCRYPT_MODE -> {
                dummyFront = ByteArray(8)
                dummyBack = ByteArray(8)
                val secureRandom = SecureRandom()
                salt = ByteArray(8)

                secureRandom.nextBytes(dummyFront)
                secureRandom.nextBytes(dummyBack)
                secureRandom.nextBytes(salt)

                byteArrayTarget = target.toByteArray(defaultCharset)
            }

            Cipher.DECRYPT_MODE -> {
                // The flags must match those used when encoding; input that is not valid Base64
                // throws and ends in the outer catch.
                val temp = Base64.decode(target, Base64.NO_WRAP or Base64.NO_PADDING)

                // Inputs shorter than 12 bytes throw when the marker is sliced and return null
                // through the outer catch.
                val totalLength = temp.size

                // Layout: dummyFront(8) + magic code(4) + cipher data + salt(8) + dummyBack(8)
                val magicCode = temp.sliceArray(8 until 12).encodeHex()

                val saltLength = 8
                val dummyBackLength = 8
                val dummyFrontLength = dummyBackLength

                // magicCode.length / 2 is 4, so the ciphertext spans index 12 up to totalLength -
                // 16; for 60 bytes that is 12 until 44, or 32 bytes.
                byteArrayTarget =
                    temp.sliceArray(dummyFrontLength + magicCode.length / 2 until totalLength - saltLength - dummyBackLength)
                // The salt is the 8 bytes before the trailing filler, for example 44 until 52 out
                // of 60.
                salt =
                    temp.sliceArray(totalLength - saltLength - dummyBackLength until totalLength - dummyBackLength)
                dummyFront = null
                dummyBack = null

                // The marker is checked before any key derivation, so a wrong marker is reported
                // and returns null without running the cipher.
                if (MAGIC_STRING != magicCode) {
                    val exception = GamebaseException(
                        DOMAIN,
                        GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                        "Exception from 'runAESEncryption' : Wrong Magic Code1 : $magicCode"
                    )
                    Logger.e(
                        LOG_TAG,
                        "Encrypted string is corrupted!!"
                    )
                    reportError(
                        "$LOG_TAG.runAESEncryption(Cipher.DECRYPT_MODE)",
                        null,
                        exception
                    )

                    return null
                }
            }

            else -> {
                // Any other mode leaves every buffer null, and the call then ends in null.
                dummyFront = null
                byteArrayTarget = null
                dummyBack = null
                salt = null
            }
        }

        // Derivation is deterministic, so the salt read back from the stored bytes plus the same
        // password reproduces the encryption key and IV exactly.
        val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val keySpec = PBEKeySpec(hashValue.toCharArray(), salt, 125, 384)
        val key = keyFactory.generateSecret(keySpec).encoded

        // The first 256 bits are the AES key, the next 128 bits the IV
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val secretKey = SecretKeySpec(key.sliceArray(0 until 32), "AES")
        val ivParameterSpec = IvParameterSpec(key.sliceArray(32 until 48))

        val finalResult: ByteArray
        when (cipherMode) {
            Cipher.ENCRYPT_MODE -> {
                cipher.init(cipherMode, secretKey, ivParameterSpec)
                val cipherData = cipher.doFinal(byteArrayTarget!!)
                // Filler, marker, ciphertext and salt, with the back filler appended below, match
                // the layout that the decrypt branch slices.
                val data = dummyFront!! + MAGIC_STRING.decodeHex() + cipherData + salt!!

                finalResult = Base64.encode(
                    data + dummyBack!!,
                    Base64.NO_WRAP or Base64.NO_PADDING
                )
                return String(finalResult, defaultCharset)
            }

            Cipher.DECRYPT_MODE -> {
                // A wrong password or damaged ciphertext can fail in doFinal, and that failure
                // ends in the outer catch.
                cipher.init(cipherMode, secretKey, ivParameterSpec)
                finalResult = cipher.doFinal(byteArrayTarget!!)
                return try {
                    // Strict decoding turns invalid UTF-8 into a reported null instead of
                    // replacement characters.
                    finalResult.decodeToString(throwOnInvalidSequence = true)
                } catch (e: Exception) {
                    val exception = GamebaseException(
                        DOMAIN,
                        GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                        "runAESEncryption(Cipher.DECRYPT_MODE, $target) has wrong character.",
                        e
                    )
                    Logger.e(
                        LOG_TAG,
                        "Exception from decrypt by wrong character."
                    )
                    reportError(
                        "$LOG_TAG.runAESEncryption(Cipher.DECRYPT_MODE)",
                        null,
                        exception
                    )

                    null
                }
            }
        }
    } catch (e: Exception) {
        // Failures in Base64, slicing, key derivation or the cipher are all reported here with the
        // mode number, and the function returns null.
        val exception = GamebaseException(
            DOMAIN,
            GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
            "Exception from encryption. mode : $cipherMode",
            e
        )
        Logger.e(
            LOG_TAG,
            "Exception from encryption. mode : $cipherMode"
        )
        reportError(
            "$LOG_TAG.runAESEncryption($cipherMode)",
            null,
            exception
        )

        return null
    }

    // Only modes other than encrypt and decrypt can reach this line.
    return null
}

/**
 * Get the encryption key: the HMAC of the unique prefix, made with a key in the Android KeyStore
 * that is generated when it does not exist yet.
 *
 * @param context Android Context
 *
 * @return encryption key
 */
fun getEncryptionKey(context: Context): String {
    // HMAC-SHA256 gives 32 bytes, or 43 Base64 characters, while the fallback gives 22 characters,
    // so a value decrypts only when the same path produces the key again.
    return createKeystoreHmac(context)
}

/**
 * Get hashed String from key.
 * The key is hashed with the unique prefix of this installation as salt.
 *
 * @param context Android Context
 * @param key     key string to create a hash
 *
 * @return hashed string from key with salt
 */
fun hashKey(context: Context, key: String): String {
    // The same key and prefix always give the same 22-character hash, but a changed prefix gives
    // different names for the same keys.
    return pbkdf2Hash(key, getKeyPrefix(context))
}

fun encryptValue(context: Context, value: String, encryptionKey: String): String? {
    // The prefix travels inside the ciphertext so that decryptValue can confirm the result belongs
    // to this prefix.
    val encryptedValue = getKeyPrefix(context) + value

    return runAESEncryption(
        Cipher.ENCRYPT_MODE,
        encryptedValue,
        encryptionKey
    )
}

fun decryptPreference(context: Context, encryptedValue: String, encryptionKey: String): String? {
    return decryptValue(context, encryptedValue, encryptionKey)
}

/**
 * The prefix serves as both password and, trimmed, as its own salt with 100 iterations, so this
 * path needs no keystore key.
 */
private fun deriveFallbackHash(keySource: String): String {
    val salt = keySource.trim()
    return pbkdf2Hash(keySource, salt, 100)
}

@VisibleForTesting
fun pbkdf2Hash(source: String, salt: String, iterations: Int = 25): String {
    val keyFactory = SecretKeyFactory.getInstance(KEY_PBKDF2)
    val keySpec = PBEKeySpec(source.toCharArray(), salt.toByteArray(), iterations, 128)
    val encoding =
        Base64.encode(keyFactory.generateSecret(keySpec).encoded, Base64.NO_WRAP or Base64.NO_PADDING)
    return String(encoding, defaultCharset)
}

private fun createKeystoreHmac(context: Context): String {
    val keySource = getKeyPrefix(context)

    try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")

        // AndroidKeyStore has to be loaded, with a null parameter, before its entries can be
        // queried.
        keyStore.load(null)

        // The key is generated only on first use and loaded afterwards, so the HMAC output stays
        // fixed while the key and prefix are unchanged.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            Logger.v(LOG_TAG, "Generate secretKey.")
            val keyGenerator =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")

            val keyGengParameterSpecBuilder =
                KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_SIGN)

            // generateKey's return value is not used; the key stays in the keystore and is read
            // back by alias below.
            keyGenerator.init(keyGengParameterSpecBuilder.build())
            keyGenerator.generateKey()
        } else {
            Logger.v(LOG_TAG, "Load secretKey.")
        }

        val secretKey: SecretKey = keyStore.getKey(KEY_ALIAS, null) as SecretKey

        val mac = Mac.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256)
        mac.init(secretKey)

        mac.update(keySource.toByteArray(defaultCharset))
        val encodedValue = Base64.encode(mac.doFinal(), Base64.NO_WRAP or Base64.NO_PADDING)
        return String(encodedValue, defaultCharset)
    } catch (e: Exception) {
        // Any keystore or HMAC failure switches to the PBKDF2 fallback instead of propagating.
        Logger.w(LOG_TAG, "Generate/Load secretKey failed. Get secretKey.")
        return deriveFallbackHash(keySource)
    }
}

private fun decryptValue(context: Context, source: String, encryptionKey: String): String? {
    val errorMessage: String

    // A null here means runAESEncryption has already reported the failure, and the same case is
    // reported again below as empty.
    val decryptedValue = runAESEncryption(Cipher.DECRYPT_MODE, source, encryptionKey)

    val encryptedValuePrefix = getKeyPrefix(context)
    // With prefix "P1", a decrypted "P1hello" returns "hello", and a decrypted "P1" alone returns
    // an empty string rather than null.
    if (decryptedValue != null && decryptedValue.isNotEmpty()) {
        if (decryptedValue.startsWith(encryptedValuePrefix)) {
            return decryptedValue.substring(encryptedValuePrefix.length)
        } else {
            errorMessage = "Decrypted value does not start with '$encryptedValuePrefix'"
        }
    } else {
        errorMessage = "Decrypted value is empty!"
    }

    val exception = GamebaseException(
        DOMAIN,
        GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
        errorMessage
    )
    Logger.e(
        LOG_TAG,
        "Encrypted string is corrupted!!"
    )
    reportError(
        "$LOG_TAG.decryptValue",
        null,
        exception
    )

    return null
}

/**
 * Joins the parts with no separator, so "abc", "x.y" and 12345 give "abcx.y12345". This string
 * salts hashKey, heads encrypted values and feeds the HMAC, so any change to a part makes earlier
 * names and values unreadable.
 */
@VisibleForTesting
fun getKeyPrefix(context: Context): String {
    // Missing parts fall back to fixed text here and on the package name line, and to 0 for the
    // install time.
    val basePrefix = (PrefixUtil.getPrefix(context) ?: "tcgb")
    val firstInstallTime = getFirstInstallTime(context)
    val cert = context.packageName ?: "gamebase"

    return basePrefix + cert + firstInstallTime
}

private fun getFirstInstallTime(context: Context): Long {
    return try {
        val packageInfo = context.packageManager
            .getPackageInfoCompat(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )
        // Millisecond timestamp taken from package info; if package info cannot be read, the
        // result below is 0 instead.
        packageInfo.firstInstallTime
    } catch (e: Exception) {
        Logger.w(LOG_TAG, "Exception from encryption")
        // The failure is reported only outside test packages, but 0 is returned either way.
        runUnlessTestPackage(context) {
            val exception = GamebaseException(
                DOMAIN,
                GamebaseError.ANDROID_PREFERENCES_ENCRYPTION_ERROR,
                "Fail from getting 'firstInstallTime'",
                e
            )
            reportError(
                "$LOG_TAG.getUniqueFixedString.getFirstInstallTime",
                null,
                exception
            )
        }

        0
    }
}
