package app.iap

import com.cynovio.android.iap.p_2

const val NOT_SUPPORTED_MODULE_MESSAGE = "Not supported module"

/**
 * Shares code -2 with createUnsupportedError; only the message differs.
 */
fun createNotSupportedModuleError(): p_2 {
    return p_2(-2, NOT_SUPPORTED_MODULE_MESSAGE, null)
}

fun createInvalidRequestError(message: String): p_2 {
    // Uses code 5.
    return p_2(5, message)
}

fun createUnsupportedError(message: String): p_2 {
    return p_2(-2, message, null)
}
