package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

/**
 * The built-in guest IdP: the device's guest access token ("GAMEBASE" and the device's guest
 * UUID) is its credential; there is no IdP session to end.
 */
object GuestLogin {
    class GuestAuthProvider : AuthProvider {
        private var guestAccessToken: String? = null

        override fun initialize(context: Context?, authConfiguration: AuthProviderConfiguration?) {
            guestAccessToken = authConfiguration?.guestAccessToken
        }

        override fun authorize(
            activityContext: Activity,
            authProviderConfiguration: AuthProviderConfiguration,
            callback: AuthProvider.AuthorizationCallback?
        ) {
            callback?.onSuccess(AuthCredential(AuthProvider.GUEST, authProviderConfiguration.guestAccessToken, null), null)
        }

        override fun logout(activityContext: Activity?, callback: AuthProvider.LogoutCallback?) {
            callback?.onSuccess()
        }

        override fun withdraw(activityContext: Activity, callback: AuthProvider.WithdrawCallback?) {
            callback?.onSuccess()
        }

        override fun getAdapterVersion(): String = Gamebase.getSDKVersion()

        override fun getProviderName(): String = AuthProvider.GUEST

        override fun getUserId(): String? = null

        override fun getAccessToken(): String? = guestAccessToken

        override fun getProfile(): AuthProviderProfile? = null

        /** The device's guest credential is always at hand, so a saved-token login may use it. */
        override fun isLoggedIn(): Boolean = true

        override fun getError(): GamebaseException? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }
}
