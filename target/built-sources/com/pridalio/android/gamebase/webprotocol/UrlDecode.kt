package com.pridalio.android.gamebase.webprotocol

import java.net.URLDecoder

const val URL_ENCODING = "utf-8"

/**
 * Returns null on null input or malformed escapes instead of throwing.
 */
private fun String?.decodeUrlSafely(): String? {
    var decodedUrl: String?
    try {
        decodedUrl = URLDecoder.decode(this, URL_ENCODING)
    } catch (e: Exception) {
        decodedUrl = null
    }

    return decodedUrl
}
