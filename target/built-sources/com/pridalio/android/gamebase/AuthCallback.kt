package com.pridalio.android.gamebase

import android.app.Activity

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

import providerlogin.ProviderLogin

internal class AuthCallback(
    private val activity: Activity,
    private val providerName: String,
    private val callback: GamebaseCallback
) : ProviderLogin.ResultListener {
    override fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException) {
        GamebaseAuth.setLoginState(GamebaseAuth.defaultLoginState())
        callback.onCallback(gamebaseException)
    }

    override fun onSuccess(authToken: AuthToken) {
        // Login state goes back to default on both paths, and before the callback runs, so the
        // caller always sees the default state.
        GamebaseAuth.setLoginState(GamebaseAuth.defaultLoginState())
        GamebaseAuth.handleLoginSuccess(activity, providerName, authToken)
        callback.onCallback(null)
    }
}
