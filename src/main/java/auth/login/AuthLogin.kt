/*
 * Sends IdP-credential and token-credential login requests over the websocket and turns each reply
 * into a success or failure callback. Both public methods validate their inputs, build a request
 * carrying the server API version and app id, and pass request2 a lambda that routes the reply to
 * a matching handler. Each handler first tries to parse an AuthToken from the response JSON. It
 * then checks, in a fixed order, for a parse exception, a transport exception, a missing response,
 * a missing token, a server-side failure, and finally success. The token path adds two flags to
 * each failure: taken from the response on a server failure, and passed as true and false in every
 * other case.
 */
package auth.login

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.IdpLoginRequest
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.reportInternalLog
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.websocket2.WebSocketRequest as GamebaseRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse
import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration

/**
 * Holds only the constructor values and keeps no per-call state, so each login call's result
 * depends only on its own request and reply.
 */
class AuthLogin(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : TokenLoginService {

    /**
     * Used when a response arrived but its JSON was null, so no token could be built. It logs a
     * warning and returns an AUTH_UNKNOWN_ERROR in DOMAIN.
     */
    private fun createParseError(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed")
        return GamebaseError.newErrorWithAppendMessage(
            DOMAIN,
            GamebaseError.AUTH_UNKNOWN_ERROR,
            "authToken parsing failed"
        )
    }

    private fun handleTokenLoginResponse(
        callback: TokenLoginService.TokenLoginCallback,
        gamebaseRequest: GamebaseRequest?,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        // The token is parsed before the exception check, so a failed request whose response still
        // carries token JSON passes that token on to onFailure.
        var authToken: AuthToken? = null

        if (response != null) {
            try {
                // A null json skips fromJson and leaves authToken null; that case is reported
                // further down. A throw from fromJson ends handling here, even if an exception was
                // also passed in.
                authToken = response.json?.let { json -> ValueObject.fromJson(json, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.w(TAG, e.message)
                val parseError = GamebaseError.newError(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, e)
                callback.onFailure(null, parseError, true, false)
                return
            }
        }

        if (exception != null) {
            reportTokenLoginError(callback, authToken, exception)
            return
        }

        // Reached only when both the exception and the response are null. Only this token path
        // also sends the case to reportInternalLog before failing.
        if (response == null) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            val error = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                GamebaseError.AUTH_UNKNOWN_ERROR,
                "GamebaseException is null but response is null, too!"
            )
            reportInternalLog(
                "AuthLogin.loginWithGamebaseAccessToken",
                "GamebaseException is null but response is null, too!",
                error,
                null
            )
            reportTokenLoginError(callback, null, error)
            return
        }

        // The response exists but yielded no token, for example when its json field was null.
        if (authToken == null) {
            reportTokenLoginError(callback, null, createParseError())
            return
        }

        // A server-declared failure still hands over the parsed token, with both flags read from
        // the response rather than fixed.
        if (!response.isSuccess) {
            Logger.w(TAG, "Request tokenLogin failed (" + response.json + ")")
            val cached = response.isResetAuthToken
            val updated = response.isResetLastLoggedInProvider
            callback.onFailure(authToken, response.createError(DOMAIN, "tokenLogin"), cached, updated)
            return
        }

        Logger.d(TAG, "Request tokenLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        callback.onSuccess(authToken)
    }

    /**
     * Every locally detected token-login error goes through here with the flags fixed to true and
     * false, unlike the server-failure branch.
     */
    private fun reportTokenLoginError(
        callback: TokenLoginService.TokenLoginCallback,
        authToken: AuthToken?,
        exception: GamebaseException
    ) {
        callback.onFailure(authToken, exception, true, false)
    }

    /**
     * Follows the same order of checks as handleTokenLoginResponse, but the IdP callback takes
     * only a token and an error, and this path never calls reportInternalLog.
     */
    private fun handleIdpLoginResponse(
        callback: TokenLoginService.IdpLoginCallback,
        gamebaseRequest: GamebaseRequest?,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        var authToken: AuthToken? = null

        if (response != null) {
            try {
                authToken = response.json?.let { json -> ValueObject.fromJson(json, AuthToken::class.java) }
            } catch (e: Exception) {
                Logger.w(TAG, e.message)
                val parseError = GamebaseError.newError(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, e)
                callback.onFailure(null, parseError)
                return
            }
        }

        if (exception != null) {
            callback.onFailure(authToken, exception)
            return
        }

        if (response == null) {
            Logger.w(TAG, "GamebaseException is null but response is null, too!")
            val error = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                GamebaseError.AUTH_UNKNOWN_ERROR,
                "GamebaseException is null but response is null, too!"
            )
            callback.onFailure(null, error)
            return
        }

        if (authToken == null) {
            callback.onFailure(null, createParseError())
            return
        }

        // The error is built from the response with the label "idPLogin", and the parsed token is
        // still passed along.
        if (!response.isSuccess) {
            Logger.w(TAG, "Request idpLogin failed (" + response.json + ")")
            callback.onFailure(authToken, response.createError(DOMAIN, "idPLogin"))
            return
        }

        Logger.d(TAG, "Request idpLogin successful")
        Logger.i(TAG, "authToken: $authToken")
        callback.onSuccess(authToken)
    }

    /**
     * Both arguments are asserted non-null before anything is sent; the reply, error or not,
     * always reaches handleIdpLoginResponse.
     */
    override fun loginWithIdPCredential(
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential,
        callback: TokenLoginService.IdpLoginCallback
    ) {
        Logger.d(TAG, "requestLoginWithIdPCredential()")
        Validator.assertNotNull(authProviderConfiguration, "authProviderConfiguration")
        Validator.assertNotNull(authProviderCredential, "authProviderCredential")
        gamebaseWebSocket.request2(
            IdpLoginRequest(
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion,
                appId
            )
        ) { req, resp, err -> handleIdpLoginResponse(callback, req, resp, err) }
    }

    override fun loginWithTokenCredential(
        providerName: String,
        headerAccessToken: String?,
        payloadAccessToken: String,
        subCode: String?,
        authExtraParams: Map<String?, Any?>?,
        callback: TokenLoginService.TokenLoginCallback
    ) {
        Logger.d(TAG, "requestTokenLogin()")
        // Only providerName and payloadAccessToken must be non-empty. headerAccessToken, subCode
        // and authExtraParams may be null and are passed through unchanged.
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        Validator.assertNotNullOrEmpty(payloadAccessToken, "accessToken")
        gamebaseWebSocket.request2(
            TokenLoginRequest(
                providerName,
                headerAccessToken,
                payloadAccessToken,
                subCode,
                authExtraParams,
                serverApiVersion,
                appId
            )
        ) { req, resp, err -> handleTokenLoginResponse(callback, req, resp, err) }
    }

    companion object {
        private const val TAG = "AuthLogin"

        // Error domain reported with every GamebaseException created here
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.login.AuthLogin"
    }
}
