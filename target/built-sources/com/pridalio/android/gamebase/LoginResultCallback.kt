package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.credential.IdpCredentialInfo
import idplogin.IdpLoginRequest

internal class LoginResultCallback(
  private val provider: String,
  private val lastProvider: String,
  private val extra: Map<String, Any>,
  private val callback: GamebaseDataCallback<AuthToken>,
  private val activity: Activity,
  private val credentialInfo: IdpCredentialInfo,
  private val useCachedProvider: Boolean
) : IdpLoginRequest.Callback {

  override fun onSuccess(authToken: AuthToken) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    // The token is saved before the caller is told, so it is already stored when the callback
    // runs. The last provider is read now, at completion, and passed alongside the one captured at
    // construction.
    GamebaseAuth.saveAuthToken(
      GamebaseAuth,
      provider,
      authToken,
      GamebaseAuth.getLastProvider(),
      lastProvider,
      extra
    )
    callback.onCallback(authToken, null)
  }

  override fun onFailure(
    authToken: AuthToken?,
    gamebaseException: GamebaseException,
    clearAuthToken: Boolean,
    clearLastLoggedInProvider: Boolean
  ) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    // All failure handling is left to handleLoginFailure, which also completes the callback. This
    // includes both clear flags and whether the cached provider was used.
    GamebaseAuth.handleLoginFailure(
      GamebaseAuth,
      activity,
      provider,
      authToken,
      gamebaseException,
      credentialInfo,
      useCachedProvider,
      clearAuthToken,
      clearLastLoggedInProvider,
      callback
    )
  }
}
