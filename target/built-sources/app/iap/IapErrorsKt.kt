package app.iap

import com.cynovio.android.iap.p_2

/**
 * Both not-supported helpers use code -2; only the message differs.
 */
fun notSupportedModuleError() = p_2(-2, NOT_SUPPORTED_MODULE_MESSAGE, null)

fun errorWithMessage(message: String) = p_2(5, message)

fun notSupportedErrorWithMessage(message: String) = p_2(-2, message, null)

const val NOT_SUPPORTED_MODULE_MESSAGE = "Not supported module"
