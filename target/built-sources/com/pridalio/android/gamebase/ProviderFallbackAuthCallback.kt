package com.pridalio.android.gamebase

import android.app.Activity
import authtoken.AuthTokenRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

internal class ProviderFallbackAuthCallback(
  private val delegate: AuthTokenRequest.Callback,
  private val activity: Activity,
  private val provider: String
) : AuthTokenRequest.Callback {

  override fun onFailure(token: AuthToken?, exception: GamebaseException) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    // A cancellation reaches the delegate directly, with no provider login restart and no report.
    if (GamebaseAuth.isCancellation(GamebaseAuth, exception.code)) {
      delegate.onFailure(token, exception)
      return
    }
    // Any other failure restarts provider login before reporting. If no manager is present, only
    // the restart is skipped.
    GamebaseAuth.authProviderManager()?.startProviderLogin(activity, provider, null)
    GamebaseExceptionReporter.report(exception)
    delegate.onFailure(token, exception)
  }

  override fun onSuccess(authToken: AuthToken) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    delegate.onSuccess(authToken)
  }
}
