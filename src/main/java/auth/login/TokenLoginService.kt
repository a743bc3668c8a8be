/*
 * Declares two server logins that each answer with an AuthToken: one from an IdP credential with
 * its provider configuration, and one from an access token. Only the token login's failure also
 * says whether the caller should clear the stored token and reset the last logged-in provider.
 */
package auth.login

import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Gamebase server login with an IdP credential or with a Gamebase access token.
 */
interface TokenLoginService {
    fun loginWithIdPCredential(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthCredential,
        callback: IdpLoginCallback
    )

    /**
     * headerAccessToken and subCode may be null, while payloadAccessToken is always non-null.
     */
    fun loginWithTokenCredential(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String?, Any?>?,
        callback: TokenLoginCallback
    )

    interface IdpLoginCallback {
        fun onSuccess(authToken: AuthToken)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException)
    }

    interface TokenLoginCallback {
        fun onSuccess(authToken: AuthToken)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException, shouldClearAuthToken: Boolean, shouldResetLastLoggedInProvider: Boolean)
    }
}
