package com.pridalio.android.gamebase.common

import com.pridalio.android.gamebase.base.GamebaseException

// Extension functions that classify GamebaseException codes

internal fun GamebaseException?.isSuccess(): Boolean {
    // A null exception means no error, so it counts as success, as does code 0.
    if (this == null) {
        return true
    }
    return code == 0
}

internal fun GamebaseException?.isFailure(): Boolean {
    return !isSuccess()
}

internal fun GamebaseException?.isRetryableException(): Boolean {
    // Null is never retryable or blocked.
    if (this == null) {
        return false
    }
    return code == 3001 || code == 4002
}

internal fun GamebaseException?.isBlockedException(): Boolean {
    if (this == null) {
        return false
    }
    return code == 6048 || code == 3009 || code == 4201 || code == 5101
}
