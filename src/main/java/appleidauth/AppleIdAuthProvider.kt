package appleidauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProvider.AuthorizationCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.LogoutCallback
import com.pridalio.android.gamebase.base.auth.AuthProvider.WithdrawCallback
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentialConstants
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Apple ID logs in on the platform's web login page (launching's login URL) in
 * MemberWebViewLoginActivity; the one-time session, access token or auth code it returns is the
 * IdP credential. There is no IdP SDK, so logout and withdrawal only forget that credential.
 */
class AppleIdAuthProvider : AuthProvider {

    private var loginCallback: AuthorizationCallback? = null
    private var credential: AuthCredential? = null

    override fun getProviderName(): String = AuthProvider.APPLEID

    override fun getAdapterVersion(): String = "2.75.0"

    override fun getUserId(): String? = null

    override fun getAccessToken(): String? = credential?.accessToken

    override fun isLoggedIn(): Boolean = true

    override fun getError(): GamebaseException? = null

    override fun getProfile(): AuthProviderProfile? = null

    override fun initialize(context: Context?, authProviderConfiguration: AuthProviderConfiguration?) {
        Logger.d(TAG, "initialize()")
    }

    override fun authorize(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, authorizationCallback: AuthorizationCallback?) {
        Logger.d(TAG, "login()")
        loginCallback = authorizationCallback

        // The activity parses the color extras when present, so absent ones are not put at all.
        val intent = Intent(activity, MemberWebViewLoginActivity::class.java)
            .putExtra("url", authProviderConfiguration.gamebaseLoginUrl)
            .putExtra("title", authProviderConfiguration.title)
            .putExtra("serviceCallbackUrl", authProviderConfiguration.callbackUrl)
        authProviderConfiguration.titleBgColor?.let { intent.putExtra("titleBgColor", it) }
        authProviderConfiguration.titleTextColor?.let { intent.putExtra("titleTextColor", it) }
        activity.startActivityForResult(intent, RC_WEB_LOGIN)
    }

    override fun logout(activity: Activity?, logoutCallback: LogoutCallback?) {
        Logger.d(TAG, "logout()")
        credential = null
        logoutCallback?.onSuccess()
    }

    override fun withdraw(activity: Activity, withdrawCallback: WithdrawCallback?) {
        Logger.d(TAG, "withdraw()")
        credential = null
        withdrawCallback?.onSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every provider gets every result; only the web login's, while a login is pending, counts.
        val loginCallback = this.loginCallback
        if (requestCode != RC_WEB_LOGIN || loginCallback == null) {
            return
        }
        this.loginCallback = null
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode)")

        when (resultCode) {
            Activity.RESULT_OK -> {
                val credential = AuthCredential(mapOf(
                    AuthProviderCredentialConstants.PROVIDER_NAME to providerName,
                    AuthProviderCredentialConstants.MEMBER_ONE_TIME_SESSION to data?.getStringExtra("authSession"),
                    AuthProviderCredentialConstants.ACCESS_TOKEN to data?.getStringExtra("accessToken"),
                    AuthProviderCredentialConstants.AUTHORIZATION_CODE to data?.getStringExtra("authCode")
                ))
                this.credential = credential
                loginCallback.onSuccess(credential, null)
            }
            Activity.RESULT_CANCELED -> loginCallback.onCancel(data)
            // The web page's error, as the activity wrote it, is the cause of an IdP error.
            else -> loginCallback.onFail(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException.from(data?.getStringExtra("errorJsonString"))))
        }
    }

    companion object {
        private const val TAG = "AppleIdAuthProvider"
        private const val DOMAIN = "appleidauth.AppleIdAuthProvider"
        private const val RC_WEB_LOGIN = 1100
    }
}
