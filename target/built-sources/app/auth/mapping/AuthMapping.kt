package app.auth.mapping

import auth.ForcingMappingRequest
import auth.RemoveMappingRequest
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.a
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.i2
import com.pridalio.android.gamebase.m1
import com.pridalio.android.gamebase.metadata.c
import com.pridalio.android.gamebase.metadata.e

/**
 * Sends account-mapping requests over the shared websocket and turns each reply into one onSuccess
 * or onFailure call. Every request carries the serverApiVersion and appId given here.
 */
class AuthMapping(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String,
) : AuthMappingService {
    /**
     * Both helper errors use code 3999, so a caller can tell a parse failure from a missing
     * response only by its message.
     */
    private fun createAuthTokenParseError(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed.")
        return GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
            3999,
            "authToken parsing failed.",
        )
    }

    private fun createNullResponseError(): GamebaseException {
        Logger.w(TAG, "GamebaseException is null but response is null, too!")
        return GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
            3999,
            "GamebaseException is null but response is null, too!",
        )
    }

    override fun requestAddMappingForcibly(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: c,
        authProviderCredential: e,
        callback: Callback,
    ) {
        Logger.d(TAG, "requestAddMapping forcibly() - Key")
        i2.g.k(userId, "userId")
        i2.g.k(forcingMappingKey, "forcingMappingKey")

        // The flag is true here and false in requestAddMapping2; that and the forcing key are the
        // only differences between the two requests.
        val request =
            a(
                userId,
                accessToken,
                true,
                forcingMappingKey,
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion,
                appId,
            )

        // The token is parsed before any status check so that it can be handed to onFailure as
        // well as onSuccess.
        gamebaseWebSocket.e(request) { _, response, exception ->
            var authToken: AuthToken? = null
            if (response != null) {
                try {
                    authToken =
                        response.g()?.let { jsonString ->
                            ValueObject.fromJson(jsonString, AuthToken::class.java)
                        }
                } catch (e: Exception) {
                    // A body that does not parse is only logged; authToken stays null and the when
                    // below reports that as a parse error.
                    Logger.v(TAG, e.message)
                }
            }

            when {
                // Branch order sets the outcome: a non-null exception wins even when a token
                // parsed, then a missing response, then a missing token. An unsuccessful reply
                // whose body does not parse therefore reports 3999 instead of the server's own
                // error.
                exception != null -> callback.onFailure(authToken, exception)
                response == null -> callback.onFailure(null, createNullResponseError())
                authToken == null -> callback.onFailure(null, createAuthTokenParseError())
                !response.v() -> {
                    Logger.v(TAG, "Request addMapping failed (${response.g()})")
                    // The parsed token still goes to onFailure, so a caller can inspect it on a
                    // rejected request.
                    callback.onFailure(authToken, m1.b.a(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
                }

                else -> {
                    Logger.d(TAG, "Request addMapping successful")
                    Logger.i(TAG, "authToken: $authToken")
                    callback.onSuccess(authToken)
                }
            }
        }
    }

    /**
     * Reply handling matches requestAddMappingForcibly; only the request and the callback type
     * differ.
     */
    override fun requestRemoveMapping2(
        providerName: String,
        userId: String,
        accessToken: String,
        callback: RemoveMappingCallback,
    ) {
        Logger.d(TAG, "requestRemoveMapping()")
        // All three inputs are checked before any request is built.
        i2.g.k(providerName, "providerName")
        i2.g.k(userId, "userId")
        i2.g.k(accessToken, "accessToken")

        val request =
            RemoveMappingRequest(
                providerName = providerName,
                userId = userId,
                accessToken = accessToken,
                serverApiVersion = serverApiVersion,
                appId = appId,
            )

        gamebaseWebSocket.e(request) { _, response, exception ->
            var authToken: AuthToken? = null
            if (response != null) {
                try {
                    authToken =
                        response.g()?.let { jsonString ->
                            ValueObject.fromJson(jsonString, AuthToken::class.java)
                        }
                } catch (e: Exception) {
                    Logger.v(TAG, e.message)
                }
            }

            when {
                exception != null -> callback.onFailure(authToken, exception)
                response == null -> callback.onFailure(null, createNullResponseError())
                authToken == null -> callback.onFailure(null, createAuthTokenParseError())
                !response.v() -> {
                    Logger.v(TAG, "Request removeMapping failed (${response.g()})")
                    callback.onFailure(
                        authToken,
                        m1.b.a(
                            response,
                            "com.pridalio.android.gamebase.auth.mapping.AuthMapping",
                            "removeMapping",
                        ),
                    )
                }

                else -> {
                    Logger.d(TAG, "Request removeMapping successful")
                    Logger.i(TAG, "authToken: $authToken")
                    callback.onSuccess(authToken)
                }
            }
        }
    }

    /**
     * The current user's token authenticates the call, while the ticket carries the forcing key,
     * the IdP code and the mapped user's token, each checked below under its own name.
     */
    override fun requestAddMappingForciblyWithTicket(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: Callback,
    ) {
        Logger.d(TAG, "requestAddMapping forcibly() - Ticket")
        i2.g.k(userId, "userId")
        i2.g.k(currentUserAccessToken, "currentUserAccessToken")
        i2.g.k(forcingMappingTicket.forcingMappingKey, "forcingMappingKey")
        i2.g.k(forcingMappingTicket.idPCode, "idPCode")
        // Reported as "mappedUserAccessToken" so that messages keep it apart from
        // currentUserAccessToken.
        i2.g.k(forcingMappingTicket.accessToken, "mappedUserAccessToken")

        val request =
            ForcingMappingRequest(
                userId = userId,
                accessToken = currentUserAccessToken,
                ticket = forcingMappingTicket,
                serverApiVersion = serverApiVersion,
                appId = appId,
            )

        gamebaseWebSocket.e(request) { _, response, exception ->
            var authToken: AuthToken? = null
            if (response != null) {
                try {
                    // The raw body goes straight to fromJson here; anything it throws is caught
                    // and logged, leaving authToken null.
                    authToken = ValueObject.fromJson(response.g(), AuthToken::class.java)
                } catch (e: Exception) {
                    Logger.v(TAG, e.message)
                }
            }

            when {
                exception != null -> callback.onFailure(authToken, exception)
                response == null -> callback.onFailure(null, createNullResponseError())
                authToken == null -> callback.onFailure(null, createAuthTokenParseError())
                !response.v() -> {
                    Logger.v(TAG, "Request addMappingForcibly failed (${response.g()})")
                    // Reported under the "addMapping" name, the same as the unforced calls.
                    callback.onFailure(authToken, m1.b.a(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
                }

                else -> {
                    Logger.d(TAG, "Request addMappingForcibly successful")
                    Logger.i(TAG, "authToken: $authToken")
                    callback.onSuccess(authToken)
                }
            }
        }
    }

    override fun requestAddMapping2(
        userId: String,
        accessToken: String,
        authProviderConfiguration: c,
        authProviderCredential: e,
        callback: Callback,
    ) {
        Logger.d(TAG, "requestAddMapping()")
        i2.g.k(userId, "userId")
        i2.g.e(authProviderConfiguration, "providerConfiguration")
        i2.g.e(authProviderCredential, "providerCredential")

        // Built the same way as the forcing request, but with the flag false and no forcing key.
        val request =
            a(
                userId,
                accessToken,
                false,
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion,
                appId,
            )

        gamebaseWebSocket.e(request) { _, response, exception ->
            var authToken: AuthToken? = null
            if (response != null) {
                try {
                    authToken =
                        response.g()?.let { jsonString ->
                            ValueObject.fromJson(jsonString, AuthToken::class.java)
                        }
                } catch (e: Exception) {
                    Logger.v(TAG, e.message)
                }
            }

            when {
                exception != null -> callback.onFailure(authToken, exception)
                response == null -> callback.onFailure(null, createNullResponseError())
                authToken == null -> callback.onFailure(null, createAuthTokenParseError())
                !response.v() -> {
                    Logger.v(TAG, "Request addMapping failed (${response.g()})")
                    callback.onFailure(authToken, m1.b.a(response, "com.pridalio.android.gamebase.auth.mapping.AuthMapping", "addMapping"))
                }

                else -> {
                    Logger.d(TAG, "Request addMapping successful")
                    Logger.i(TAG, "authToken: $authToken")
                    callback.onSuccess(authToken)
                }
            }
        }
    }
}
