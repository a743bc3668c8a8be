package com.pridalio.android.gamebase

import android.app.Activity
import authtoken.AuthTokenRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

internal class ProviderResetAuthCallback(
  private val delegate: AuthTokenRequest.Callback,
  private val activity: Activity,
  private val provider: String
) : AuthTokenRequest.Callback {

  override fun onFailure(token: AuthToken?, exception: GamebaseException) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    // A cancellation skips the retry flag, the restart and the report.
    if (GamebaseAuth.isCancellation(GamebaseAuth, exception.code)) {
      delegate.onFailure(token, exception)
      return
    }
    // Code 3302 sets the retry flag instead of restarting provider login. Every failure that is
    // not a cancellation is still reported.
    if (exception.code == 3302) {
      GamebaseAuth.setRetryFlag(true)
    } else {
      GamebaseAuth.authProviderManager()?.startProviderLogin(activity, provider, null)
    }
    GamebaseExceptionReporter.report(exception)
    delegate.onFailure(token, exception)
  }

  override fun onSuccess(authToken: AuthToken) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    delegate.onSuccess(authToken)
  }
}
