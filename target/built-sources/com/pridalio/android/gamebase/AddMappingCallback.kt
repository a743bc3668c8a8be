package com.pridalio.android.gamebase

import authtoken.AuthTokenRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

internal class AddMappingCallback(
  private val provider: String,
  private val idpName: String,
  private val idpCredential: String,
  private val extra: Map<String, Any>,
  private val callback: GamebaseDataCallback<AuthToken>
) : AuthTokenRequest.Callback {

  /**
   * Failure is only logged and forwarded, and no mapping is recorded.
   */
  override fun onFailure(authToken: AuthToken?, gamebaseException: GamebaseException) {
    Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=${gamebaseException.code}")
    callback.onCallback(authToken, gamebaseException)
  }

  override fun onSuccess(authToken: AuthToken) {
    // The mapping is recorded before success is reported, so it is in place when the callback
    // runs.
    GamebaseAuth.addMapping(
      GamebaseAuth,
      provider,
      authToken,
      idpName,
      idpCredential,
      extra
    )
    callback.onCallback(authToken, null)
  }
}
