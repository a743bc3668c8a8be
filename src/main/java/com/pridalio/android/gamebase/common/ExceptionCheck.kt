/*
 * Classifies a possibly null GamebaseException by its error code so callers can decide how to
 * handle an outcome. A null exception counts as success, and is neither retryable nor blocked.
 */
package com.pridalio.android.gamebase.common

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

// Extension functions that classify GamebaseException codes

internal fun GamebaseException?.isSuccess(): Boolean {
    // A missing exception means success; otherwise only an explicit SUCCESS code counts.
    if (this == null) {
        return true
    }
    return code == GamebaseError.SUCCESS
}

internal fun GamebaseException?.isFailure(): Boolean {
    return !isSuccess()
}

internal fun GamebaseException?.isRetryableException(): Boolean {
    if (this == null) {
        return false
    }
    // User cancellation in auth or purchase is the only retryable case.
    return code == GamebaseError.AUTH_USER_CANCELED || code == GamebaseError.PURCHASE_USER_CANCELED
}

internal fun GamebaseException?.isBlockedException(): Boolean {
    if (this == null) {
        return false
    }
    return code == GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR || code == GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR || code == GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR || code == GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR
}
