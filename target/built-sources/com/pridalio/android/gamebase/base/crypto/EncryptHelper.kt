package com.pridalio.android.gamebase.base.crypto

/**
 * Each byte becomes exactly two lowercase hex digits, for example 0x0a gives "0a".
 */
fun ByteArray.encodeHex(): String =
    joinToString(separator = "") { eachByte -> (eachByte.toInt() and 0xff).toString(16).padStart(2, '0') }

fun String.decodeHex(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
