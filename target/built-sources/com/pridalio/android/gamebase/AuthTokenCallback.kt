package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

import transferaccount.TransferAccount

internal class AuthTokenCallback(
    private val providerName: String,
    private val callback: GamebaseDataCallback<AuthToken>
): TransferAccount.LoginListener {
    override fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException) {
        // Only code 101 resets the shared socket connection; other failures go straight to the
        // caller.
        if (gamebaseException.code == 101) {
            GamebaseWebSocket.getInstance().resetConnection()
        }
        Logger.d("GamebaseAuth", gamebaseException.toString())
        // Any token that comes with the failure is dropped.
        callback.onCallback(null, gamebaseException)
    }

    override fun onSuccess(authToken: AuthToken) {
        // Saved under this provider before the caller hears of success.
        GamebaseAuth.saveAuthToken(providerName, authToken)
        callback.onCallback(authToken, null)
    }
}
