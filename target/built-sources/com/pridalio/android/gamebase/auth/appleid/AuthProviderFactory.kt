package com.pridalio.android.gamebase.auth.appleid

import androidx.annotation.Keep
import appleidauth.AppleIdAuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider

@Keep
object AuthProviderFactory {
    @JvmStatic
    @Keep
    fun create(): AuthProvider {
        return AppleIdAuthProvider()
    }
}
