@file:JvmName("EncryptUtilKt")

package com.pridalio.android.gamebase.util

import app.crypto2.AesStringCipher
import com.pridalio.android.gamebase.base.log.Logger

private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

/**
 * The SDK's protocol encoding of a text under a key (the launching data under the app id):
 * AesStringCipher's "data]iv]salt" form. Returns null when the text does not decrypt.
 */
fun decrypt(data: String?, key: String): String? {
    if (data.isNullOrEmpty()) return null
    return try {
        AesStringCipher(key, TRANSFORMATION).decrypt(data)
    } catch (e: Exception) {
        Logger.w("EncryptUtil", "decrypt failed : ${e.message}")
        null
    }
}

fun encrypt(data: String, key: String): String = AesStringCipher(key, TRANSFORMATION).encrypt(data)
