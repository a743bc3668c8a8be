package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.credential.IdpCredentialInfo
import idplogin.IdpLoginRequest

internal class IdpLoginCallback(
  private val provider: String,
  private val lastProvider: String,
  private val credentialInfo: IdpCredentialInfo,
  private val callback: GamebaseDataCallback<AuthToken>,
  private val activity: Activity
) : IdpLoginRequest.IdpCallback {

  override fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    val errorCode = gamebaseException.code
    Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=$errorCode")

    // A cancellation returns at once and leaves provider state and the transfer dialog alone.
    if (GamebaseAuth.isCancellation(GamebaseAuth, errorCode)) {
      callback.onCallback(authToken, gamebaseException)
      return
    }

    // A kept provider restarts login only when it differs, ignoring case, from the last logged-in
    // one. Otherwise the cached provider is reset and login always restarts.
    if (GamebaseAuth.shouldKeepProvider(GamebaseAuth, credentialInfo)) {
      if (!provider.equals(Gamebase.getLastLoggedInProvider(), true)) {
        GamebaseAuth.authProviderManager()?.startProviderLogin(activity, provider, null)
      }
    } else {
      GamebaseAuth.resetLastLoggedInProvider(GamebaseAuth, GamebaseAuth.getCachedProvider())
      GamebaseAuth.authProviderManager()?.startProviderLogin(activity, provider, null)
    }

    // Code 7 hands the callback to the transfer dialog, which completes it. The early return stops
    // a second completion below.
    if (gamebaseException.code == 7) {
      GamebaseAuth.showTransferDialog(GamebaseAuth, activity, gamebaseException, callback)
      return
    }
    callback.onCallback(authToken, gamebaseException)
  }

  override fun onSuccess(authToken: AuthToken) {
    GamebaseAuth.traceCallback(GamebaseAuth, GamebaseAuth.currentCallId())
    // The provider name and extra saved here come from the credential info.
    GamebaseAuth.saveAuthToken(
      GamebaseAuth,
      provider,
      authToken,
      lastProvider,
      credentialInfo.providerName,
      credentialInfo.extra
    )
    callback.onCallback(authToken, null)
  }
}
