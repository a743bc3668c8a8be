/*
 * Sends account-mapping requests (add, forced add, add with a ticket, remove) over a Gamebase
 * websocket and turns each reply into a callback. Each public method first checks its inputs. It
 * then builds a request object that also carries the constructor's serverApiVersion and appId, and
 * passes it to request2 with a lambda that sends the reply to a matching private handler. All four
 * handlers follow the same order: parse an AuthToken from the reply JSON, then report a transport
 * exception, a missing response, a parse failure or a server-side failure, and call onSuccess only
 * when none applies.
 */
package auth.mapping

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.AddMappingRequest
import auth.request.AddMappingForciblyRequest
import auth.request.RemoveMappingRequest
import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * Log tag used by every Logger call in this class.
 */
private const val TAG = "AuthMapping"
/**
 * Passed as the error source to every error created in this file, whether built locally or by
 * WebSocketResponse.createError.
 */
private const val CLASS_NAME = "com.pridalio.android.gamebase.auth.mapping.AuthMapping"

/**
 * Holds the websocket and the two values copied into every request; it has no mutable state of its
 * own, so a call's outcome reaches the caller only through the callback it was given.
 */
class AuthMapping(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : AuthMappingService {

    /**
     * Used when a response arrived without an exception but no AuthToken could be read from it,
     * either because the body was absent or because parsing threw; it also logs a warning.
     */
    private fun createAuthTokenParseError(): GamebaseException {
        Logger.w(TAG, "authToken parsing failed.")
        return GamebaseError.newErrorWithAppendMessage(
            CLASS_NAME,
            GamebaseError.AUTH_UNKNOWN_ERROR,
            "authToken parsing failed."
        )
    }

    /**
     * Used when request2 reported neither an exception nor a response, so the handler has nothing
     * to parse or forward.
     */
    private fun createNullResponseError(): GamebaseException {
        Logger.w(TAG, "GamebaseException is null but response is null, too!")
        return GamebaseError.newErrorWithAppendMessage(
            CLASS_NAME,
            GamebaseError.AUTH_UNKNOWN_ERROR,
            "GamebaseException is null but response is null, too!"
        )
    }
    /**
     * Maps the given credential onto the account identified by userId and accessToken, using
     * forcingMappingKey. Only userId and forcingMappingKey are checked for emptiness here;
     * accessToken and the provider objects are passed on as given.
     */
    override fun addMappingForcibly(
            userId: String, // 본인 계정
            accessToken: String, // 본인 계정 토큰
            forcingMappingKey: String, // 토큰이 있는 계정의 forcingMappingKey
            authProviderConfiguration: AuthProviderConfiguration,
            authProviderCredential: AuthCredential,
            callback: AuthMappingService.AddMappingCallback
    ) {
        Logger.d(TAG, "requestAddMapping forcibly()")

        // These checks run before any request is built or sent.
        Validator.assertNotNullOrEmpty(userId, "userId")
        Validator.assertNotNullOrEmpty(forcingMappingKey, "forcingMappingKey")

        // Uses the same request class as addMapping, but with the flag set to true and
        // forcingMappingKey inserted after it, where addMapping passes false and no key.
        val addMappingRequest = AddMappingRequest(
                userId,
                accessToken,
                true,
                forcingMappingKey,
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion,
                appId
        )
        // Inside this lambda, this still refers to the AuthMapping instance, which the handler
        // uses to build its local errors.
        mGamebaseWebSocket.request2(addMappingRequest) { request, webSocketResponse, gamebaseException ->
            handleAddMappingForciblyResponse(
                callback,
                this,
                request,
                webSocketResponse,
                gamebaseException
            )
        }
    }

    /**
     * providerName 으로 매핑 해지를 요청한다.
     * @param userId gamebase user id
     */
    override fun removeMapping(
        providerName: String,
        userId: String,
        accessToken: String,
        callback: AuthMappingService.MappingDataCallback
    ) {
        Logger.d(TAG, "requestRemoveMapping()")

        // Unlike the add methods, removal checks all three strings, including accessToken.
        Validator.assertNotNullOrEmpty(providerName, "providerName")
        Validator.assertNotNullOrEmpty(userId, "userId")
        Validator.assertNotNullOrEmpty(accessToken, "accessToken")

        val removeMappingRequest = RemoveMappingRequest(
            providerName,
            userId,
            accessToken,
            serverApiVersion,
            appId
        )
        // The reply goes to a handler that reports through MappingDataCallback rather than
        // AddMappingCallback.
        mGamebaseWebSocket.request2(removeMappingRequest) { request, webSocketResponse, gamebaseException ->
            handleRemoveMappingResponse(
                callback,
                this,
                request,
                webSocketResponse,
                gamebaseException
            )
        }
    }

    /**
     * Forced mapping driven by a ForcingMappingTicket instead of a credential and key. The ticket
     * supplies the key, the idPCode and the mapped account's access token, and all three are
     * validated together with the caller's own userId and token.
     */
    override fun addMappingWithTicket(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: AuthMappingService.AddMappingCallback
    ) {
        Logger.d(TAG, "requestAddMapping forcibly()")

        Validator.assertNotNullOrEmpty(userId, "userId")
        Validator.assertNotNullOrEmpty(currentUserAccessToken, "currentUserAccessToken")
        Validator.assertNotNullOrEmpty(forcingMappingTicket.forcingMappingKey, "forcingMappingKey")
        Validator.assertNotNullOrEmpty(forcingMappingTicket.idPCode, "idPCode")
        // The ticket's accessToken is reported under the name mappedUserAccessToken, to keep it
        // apart from currentUserAccessToken.
        Validator.assertNotNullOrEmpty(forcingMappingTicket.accessToken, "mappedUserAccessToken")

        // The whole ticket is passed to the request rather than being split into separate fields.
        val addMappingRequest = AddMappingForciblyRequest(
            userId,
            currentUserAccessToken,
            forcingMappingTicket,
            serverApiVersion,
            appId
        )
        mGamebaseWebSocket.request2(addMappingRequest) { request, webSocketResponse, gamebaseException ->
            handleAddMappingWithTicketResponse(
                callback,
                this,
                request,
                webSocketResponse,
                gamebaseException
            )
        }
    }

    override fun addMapping(
            userId: String,
            accessToken: String,
            authProviderConfiguration: AuthProviderConfiguration,
            authProviderCredential: AuthCredential,
            callback: AuthMappingService.AddMappingCallback

    ) {
        Logger.d(TAG, "requestAddMapping()")

        Validator.assertNotNullOrEmpty(userId, "userId")
        // The provider objects are only checked for null here, not for emptiness.
        Validator.assertNotNull(authProviderConfiguration, "providerConfiguration")
        Validator.assertNotNull(authProviderCredential, "providerCredential")

        // The false flag and the missing forcingMappingKey set this request apart from the one
        // built in addMappingForcibly.
        val addMappingRequest = AddMappingRequest(
                userId,
                accessToken,
                false,
                authProviderConfiguration,
                authProviderCredential,
                serverApiVersion,
                appId
        )
        mGamebaseWebSocket.request2(addMappingRequest) { request, webSocketResponse, gamebaseException ->
            handleAddMappingResponse(
                callback,
                this,
                request,
                webSocketResponse,
                gamebaseException
            )
        }
    }

    /**
     * Turns an addMapping reply into exactly one callback invocation. For example, if the response
     * is present with isSuccess false and its JSON parses, the callback receives both the parsed
     * token and the server's error. If the JSON does not parse, it receives null and the parse
     * error instead.
     */
    private fun handleAddMappingResponse(
        callback: AuthMappingService.AddMappingCallback,
        authMapping: AuthMapping,
        request: WebSocketRequest?,
        webSocketResponse: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        // Parsing happens before any check so that a token, if present, can travel with a
        // transport exception. Any exception from fromJson is logged at verbose level and turned
        // into null, so a malformed body does not escape the websocket callback.
        val authToken = try {
            webSocketResponse?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }
        // A transport exception takes precedence over every response check.
        if (gamebaseException != null) {
            callback.onMappingDataRequest(authToken, gamebaseException)
            return
        }
        if (webSocketResponse == null) {
            callback.onMappingDataRequest(null, authMapping.createNullResponseError())
            return
        }
        // This comes before the isSuccess check, so a failed reply whose body does not parse is
        // reported as a parse error rather than as the server's error.
        if (authToken == null) {
            callback.onMappingDataRequest(null, authMapping.createAuthTokenParseError())
            return
        }
        if (!webSocketResponse.isSuccess) {
            Logger.v(TAG, "Request addMapping failed (${webSocketResponse.json})")
            // The error is built from the response itself, with CLASS_NAME as source and
            // "addMapping" as the operation name.
            val exception = webSocketResponse.createError(CLASS_NAME, "addMapping")
            callback.onMappingDataRequest(authToken, exception)
            return
        }
        Logger.d(TAG, "Request addMapping successful")
        Logger.i(TAG, "authToken received")
        callback.onSuccess(authToken)
    }

    /**
     * Same sequence as the add-mapping handler. A successful removal still delivers a parsed
     * AuthToken through onSuccess.
     */
    private fun handleRemoveMappingResponse(
        callback: AuthMappingService.MappingDataCallback,
        authMapping: AuthMapping,
        request: WebSocketRequest?,
        webSocketResponse: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        val authToken = try {
            webSocketResponse?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }
        if (gamebaseException != null) {
            callback.onMappingDataRequest(authToken, gamebaseException)
            return
        }
        if (webSocketResponse == null) {
            callback.onMappingDataRequest(null, authMapping.createNullResponseError())
            return
        }
        if (authToken == null) {
            callback.onMappingDataRequest(null, authMapping.createAuthTokenParseError())
            return
        }
        // The server's failure is reported with the token parsed from the same reply, under the
        // operation name "removeMapping".
        if (!webSocketResponse.isSuccess) {
            Logger.v(TAG, "Request removeMapping failed (${webSocketResponse.json})")
            val exception = webSocketResponse.createError(CLASS_NAME, "removeMapping")
            callback.onMappingDataRequest(authToken, exception)
            return
        }
        Logger.d(TAG, "Request removeMapping successful")
        Logger.i(TAG, "authToken received")
        callback.onSuccess(authToken)
    }

    /**
     * Handles the reply to addMappingForcibly with the same checks and messages as the plain add
     * handler, including the "addMapping" error name.
     */
    private fun handleAddMappingForciblyResponse(
        callback: AuthMappingService.AddMappingCallback,
        authMapping: AuthMapping,
        request: WebSocketRequest?,
        webSocketResponse: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        val authToken = try {
            webSocketResponse?.json?.let { ValueObject.fromJson(it, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }
        if (gamebaseException != null) {
            callback.onMappingDataRequest(authToken, gamebaseException)
            return
        }
        if (webSocketResponse == null) {
            callback.onMappingDataRequest(null, authMapping.createNullResponseError())
            return
        }
        if (authToken == null) {
            callback.onMappingDataRequest(null, authMapping.createAuthTokenParseError())
            return
        }
        if (!webSocketResponse.isSuccess) {
            Logger.v(TAG, "Request addMapping failed (${webSocketResponse.json})")
            val exception = webSocketResponse.createError(CLASS_NAME, "addMapping")
            callback.onMappingDataRequest(authToken, exception)
            return
        }
        Logger.d(TAG, "Request addMapping successful")
        Logger.i(TAG, "authToken received")
        callback.onSuccess(authToken)
    }

    /**
     * Handles the ticket-based reply. It follows the same order of checks as the other handlers,
     * but differs in how it parses the body.
     */
    private fun handleAddMappingWithTicketResponse(
        callback: AuthMappingService.AddMappingCallback,
        authMapping: AuthMapping,
        request: WebSocketRequest?,
        webSocketResponse: WebSocketResponse?,
        gamebaseException: GamebaseException?
    ) {
        val authToken = try {
            // Unlike the other handlers, this passes it.json to fromJson without first skipping a
            // null body, so the result for a response with no JSON depends on fromJson. An
            // exception thrown there still ends as null.
            webSocketResponse?.let { ValueObject.fromJson(it.json, AuthToken::class.java) }
        } catch (e: Exception) {
            Logger.v(TAG, e.message)
            null
        }
        if (gamebaseException != null) {
            callback.onMappingDataRequest(authToken, gamebaseException)
            return
        }
        if (webSocketResponse == null) {
            callback.onMappingDataRequest(null, authMapping.createNullResponseError())
            return
        }
        if (authToken == null) {
            callback.onMappingDataRequest(null, authMapping.createAuthTokenParseError())
            return
        }
        if (!webSocketResponse.isSuccess) {
            Logger.v(TAG, "Request addMappingForcibly failed (${webSocketResponse.json})")
            // The error uses "addMapping" as its operation name, the same as the other two add
            // handlers, although the surrounding logs say addMappingForcibly.
            val exception = webSocketResponse.createError(CLASS_NAME, "addMapping")
            callback.onMappingDataRequest(authToken, exception)
            return
        }
        Logger.d(TAG, "Request addMappingForcibly successful")
        Logger.i(TAG, "authToken received")
        // Reached only when there is no exception, a response exists, the token parsed and
        // isSuccess is true.
        callback.onSuccess(authToken)
    }
}
