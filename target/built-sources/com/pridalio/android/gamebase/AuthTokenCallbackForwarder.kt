package com.pridalio.android.gamebase

import authtoken.AuthTokenRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Forwards both outcomes unchanged to the delegate, recording the current call id first so every
 * result is traced.
 */
internal class AuthTokenCallbackForwarder(
  private val delegate: AuthTokenRequest.Callback
) : AuthTokenRequest.Callback {

  override fun onFailure(token: AuthToken?, exception: GamebaseException) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    delegate.onFailure(token, exception)
  }

  override fun onSuccess(authToken: AuthToken) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    delegate.onSuccess(authToken)
  }
}
