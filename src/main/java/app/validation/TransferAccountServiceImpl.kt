/*
 * Sends each transfer-key call over GamebaseWebSocket and turns the reply into a typed result.
 * Issue and query build a GatewayRequest through userRequest with the user id as a parameter.
 * Renew builds RenewTransferAccountRequest from the configuration, and key login builds
 * TransferAccountWithIdPLoginRequest. Every request carries serverApiVersion and appId. All four
 * go through send, which parses the JSON body and calls its lambda once. requestInfo and the token
 * login then map a null exception to onSuccess and any other result to onFailure.
 */
package app.validation

import auth.AuthCredential
import auth.AuthProviderConfiguration
import auth.request.RenewTransferAccountRequest
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse

class TransferAccountServiceImpl(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : TransferAccountService {

    override fun requestTransferAccountInfo(
        userId: String, accessToken: String,
        callback: TransferAccountService.TransferAccountInfoCallback
    ) {
        // The apiId selects the server operation; issue and query differ only in this string.
        requestInfo(userRequest("issueTransferAccount", userId, accessToken), callback)
    }

    override fun getTransferAccountInfo(
        userId: String, accessToken: String,
        callback: TransferAccountService.TransferAccountInfoListener
    ) {
        requestInfo(userRequest("queryTransferAccount", userId, accessToken), callback)
    }

    override fun renewTransferAccount(
        userId: String, accessToken: String,
        configuration: TransferAccountRenewConfiguration,
        callback: TransferAccountService.RenewTransferCallback
    ) {
        requestInfo(
            RenewTransferAccountRequest(
                userId, accessToken, configuration.renewalModeType, configuration.renewalTargetType,
                configuration.accountId, configuration.accountPassword, serverApiVersion, appId
            ), callback
        )
    }

    override fun requestTransferAccountToken(
        accountId: String, accountPassword: String,
        authProviderConfiguration: AuthProviderConfiguration, authCredential: AuthCredential,
        callback: TransferAccountService.TransferAccountTokenCallback
    ) {
        val request = TransferAccountWithIdPLoginRequest(
            accountId, accountPassword, authProviderConfiguration, authCredential, serverApiVersion, appId
        )
        // authToken is non-null whenever exception is null, because send reports a missing or
        // unparsable body as an exception.
        send(request, AuthToken::class.java) { authToken, exception ->
            if (exception == null) callback.onSuccess(authToken!!) else callback.onFailure(authToken, exception)
        }
    }

    /**
     * apply adds the userId parameter to the GatewayRequest before it is returned as a
     * WebSocketRequest.
     */
    private fun userRequest(apiId: String, userId: String, accessToken: String): WebSocketRequest =
        GatewayRequest(apiId, accessToken, serverApiVersion, appId).apply { putParameter("userId", userId) }

    private fun requestInfo(request: WebSocketRequest, callback: TransferAccountService.TransferAccountCallback) {
        send(request, TransferAccountInfo::class.java) { info, exception ->
            if (exception == null) callback.onSuccess(info!!) else callback.onFailure(info, exception)
        }
    }

    /**
     * Parses the body as T; a transport error, a missing or unparsable body, or a failed response
     * each end in exactly one call of onResult with an exception.
     */
    private fun <T> send(request: WebSocketRequest, type: Class<T>, onResult: (T?, GamebaseException?) -> Unit) {
        gamebaseWebSocket.request2(request) { _, response: WebSocketResponse?, exception ->
            val data = try {
                // Parsing runs even when the transport reported an exception, so onFailure can
                // still receive whatever body arrived.
                response?.json?.let { ValueObject.fromJson(it, type) }
            } catch (e: Exception) {
                // A parse failure is only logged at verbose level and then handled like a missing
                // body.
                Logger.v(TAG, e.message)
                null
            }
            when {
                // The transport exception takes priority over every other check, and any partly
                // parsed data goes along with it.
                exception != null -> onResult(data, exception)
                // Example: a frame with no transport error whose JSON cannot be parsed into T ends
                // here, giving null data and AUTH_UNKNOWN_ERROR.
                response == null || data == null -> onResult(
                    null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, "'response' is null or invalid!")
                )
                // The server reported failure, so the error is built from the response with this
                // request's apiId, and the parsed data is still passed on.
                !response.isSuccess -> onResult(data, response.createError(DOMAIN, request.apiId))
                else -> onResult(data, null)
            }
        }
    }

    companion object {
        private const val TAG = "TransferAccount"
        /**
         * The error domain given to every exception this class creates.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.transfer.TransferAccountService"
    }
}
