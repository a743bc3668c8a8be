package com.pridalio.android.gamebase.event

import androidx.annotation.Keep

@Keep
object GamebaseObserverFields {
    const val CODE = "code"
    const val DATA = "data"
    /**
     * Unlike the other fields, a numeric value rather than a key name.
     */
    const val INVALID_CODE = -1
    const val MESSAGE = "message"
}
