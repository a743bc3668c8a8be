package com.pridalio.android.gamebase.url

import java.net.URLDecoder

const val URL_ENCODING = "utf-8"

/**
 * Any exception from decoding is swallowed, and the result is then null.
 */
private fun String?.decodeSafely(): String? {
    var result: String? = null

    try {
        result = URLDecoder.decode(this, URL_ENCODING)
    } catch (e: Exception) {
        // Nothing to do
    }

    return result
}
