package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.login.LastLoggedInInfo

internal object GamebaseAuthInitialize1 : (LastLoggedInInfo) -> Unit {
    /**
     * Empty body: invoking this object ignores the info passed in.
     */
    fun handleResult(info: LastLoggedInInfo) {}

    override fun invoke(info: LastLoggedInInfo) {
        handleResult(info)
    }
}
