/*
 * Defines a shared UI_UNKNOWN_ERROR for a null webSocket response and a null-passing UTF-8
 * URL-decoding helper.
 */
package gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import java.net.URLDecoder

val responseNullException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.terms.GamebaseTerms",
        GamebaseError.UI_UNKNOWN_ERROR, "webSocket response is null"
)

private fun decodeNullableUrl(value: String?): String? =
    value?.let {
        // A malformed percent escape makes URLDecoder throw IllegalArgumentException, and '+'
        // decodes to a space.
        URLDecoder.decode(it, "utf-8")
    }
