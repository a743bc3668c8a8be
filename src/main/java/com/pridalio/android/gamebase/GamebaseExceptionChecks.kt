package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.common.isFailure

/**
 * The error checks of common/ExceptionCheck.kt for callers that name them on an object.
 */
object GamebaseExceptionChecks {
    @JvmStatic
    fun isError(exception: GamebaseException?): Boolean = exception.isFailure()

    /** An error result carries nothing to act on. */
    @JvmStatic
    fun isIgnorable(exception: GamebaseException?): Boolean = exception.isFailure()
}
