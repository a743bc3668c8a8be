/*
 * Holds one prebuilt error for a null web socket response and a null-tolerant URL decoding
 * extension.
 */
package app.response

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

import java.net.URLDecoder

/**
 * Built once when the file loads; every call to getResponseNullException returns this same
 * instance.
 */
private val responseNullException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.terms.GamebaseTerms",
        GamebaseError.UI_UNKNOWN_ERROR,
        "webSocket response is null"
)

internal fun getResponseNullException() : GamebaseException {
    return responseNullException
}

internal fun String?.decodeUrl(): String? {
    return decodeUrlOrNull(this)
}

private fun decodeUrlOrNull(url: String?): String? {
    // A null input returns null; otherwise percent escapes are decoded as UTF-8 and '+' becomes a
    // space.
    return url?.let {
        URLDecoder.decode(url, "utf-8")
    }
}
