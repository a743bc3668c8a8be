package com.pridalio.android.gamebase.common

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * INVALID_PARAMETER errors for an argument that is missing or has an unusable value.
 */
object ArgumentErrors {
    private const val DOMAIN = "com.pridalio.android.gamebase.common.ArgumentErrors"

    fun missingArgument(name: String): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'$name' is null")

    fun invalidArgument(name: String): GamebaseException =
        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "'$name' is invalid")
}
