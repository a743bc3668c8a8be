/*
 * Builds IapResult error values with fixed codes; the not-supported and unsupported helpers share
 * a code and differ only in message.
 */
package app.iap

import com.cynovio.android.iap.IapResult

const val NOT_SUPPORTED_MODULE_MESSAGE = "Not supported module"

fun createNotSupportedModuleError(): IapResult {
    return IapResult(-2, NOT_SUPPORTED_MODULE_MESSAGE, null)
}

fun createInvalidRequestError(message: String): IapResult {
    return IapResult(5, message)
}

fun createUnsupportedError(message: String): IapResult {
    return IapResult(-2, message, null)
}
