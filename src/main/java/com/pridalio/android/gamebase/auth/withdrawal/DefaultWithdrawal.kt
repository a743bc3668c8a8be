/*
 * Bridges three account-withdrawal operations (temporary withdrawal, permanent withdrawal and
 * cancelling a temporary withdrawal) from the callback-based GamebaseWebSocket into suspend
 * functions. Each method builds a request from the caller's userId and accessToken plus the stored
 * API version and app id, sends it with request2, and suspends until the callback fires. Inside
 * the callback the checks run in a fixed order: transport exception, missing response, server
 * success flag, then a server failure. Failures are returned as values rather than thrown, as an
 * Either left or a nullable GamebaseException.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.ResponseErrorFactory
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.util2.Either
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.suspendCoroutine
import request.CancelTemporaryWithdrawalRequest
import request.TemporaryWithdrawalRequest
import request.WithdrawRequest

/**
 * Holds no mutable state, so concurrent calls share only the socket and the two constant strings
 * added to every request.
 */
internal class DefaultWithdrawal(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Withdrawable, TemporaryWithdrawable {

    /**
     * Resolves to Either.right with the server's TemporaryWithdrawalInfo, or Either.left with an
     * error; the left side can carry null if Gamebase.isSuccess rejects a null exception.
     */
    override suspend fun requestTemporaryWithdrawal3(userId: String, accessToken: String): Either<GamebaseException?, TemporaryWithdrawalInfo?> {
        Logger.d("AuthWithdraw", "requestTemporaryWithdrawal()")

        // Every branch resumes the continuation once and returns at once; a second resume on the
        // same continuation would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            val request = TemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
            mGamebaseWebSocket.request2(request, object : ResponseCallback {
                override fun onResponse(
                    socketClient: SocketClient,
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    // A transport-level error is handed back unchanged, before the response is
                    // looked at.
                    if (!Gamebase.isSuccess(exception)) {
                        continuation.resumeWith(Result.success(Either.left(exception)))
                        return
                    }

                    // Covers a callback with neither an error nor a response, and reports it as
                    // code 3999.
                    if (response == null) {
                        continuation.resumeWith(Result.success(Either.left(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            3999,
                            "'response' is null!"
                        ))))
                        return
                    }

                    if (response.isSuccess) {
                        var authToken: AuthToken? = null
                        // Parse failures are only logged at verbose level; the null token then
                        // falls through to the 3999 error below.
                        try {
                            authToken = ValueObject.fromJson(response.json, AuthToken::class.java)
                        } catch (exception: Exception) {
                            Logger.v("AuthWithdraw", exception.message)
                        }

                        // A successful response that parses but has no temporaryWithdrawalInfo is
                        // still treated as a failure.
                        if (authToken != null && authToken.temporaryWithdrawalInfo != null) {
                            Logger.d("AuthWithdraw", "Request temporary withdrawal successful")
                            continuation.resumeWith(Result.success(Either.right(authToken.temporaryWithdrawalInfo)))
                            return
                        }

                        continuation.resumeWith(Result.success(Either.left(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            3999,
                            "Failed to get TemporaryWithdrawalInfo from response : $response"
                        ))))
                        return
                    }

                    // The server answered but marked the request as failed, so its result is
                    // turned into an exception by ResponseErrorFactory.
                    Logger.w("AuthWithdraw", "Request temporary withdrawal failed (${response.json})")
                    continuation.resumeWith(Result.success(Either.left(ResponseErrorFactory.createException(response, "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw"))))
                }
            })
        }
    }

    /**
     * Returns null when the withdrawal succeeded and a GamebaseException otherwise, so callers
     * check for null rather than catch.
     */
    override suspend fun requestWithdraw2(userId: String, accessToken: String): GamebaseException? {
        Logger.d("AuthWithdraw", "requestWithdraw()")

        // The userId check runs before the coroutine suspends, so no request is sent for an empty
        // id; neither of the other two methods has this check.
        Validator.assertNotEmpty(userId, "userId")

        return suspendCoroutine { continuation ->
            val request = WithdrawRequest(userId, accessToken, serverApiVersion, appId)
            mGamebaseWebSocket.request2(request, object : ResponseCallback {
                override fun onResponse(
                    socketClient: SocketClient,
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    // Unlike the other two methods, this one treats any non-null exception as
                    // failure without calling Gamebase.isSuccess.
                    if (exception != null) {
                        continuation.resumeWith(Result.success(exception))
                        return
                    }

                    if (response == null) {
                        continuation.resumeWith(Result.success(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            3999,
                            "'response' is null!"
                        )))
                        return
                    }

                    // Result code -4100401 is also treated as a successful withdrawal.
                    if (response.isSuccess || response.resultCode == -4100401) {
                        Logger.d("AuthWithdraw", "Request withdraw successful")
                        continuation.resumeWith(Result.success(null))
                        return
                    }

                    // Failure is logged at verbose level here, while the other two methods log
                    // failures as warnings.
                    Logger.v("AuthWithdraw", "Request withdraw failed (${response.json})")
                    continuation.resumeWith(Result.success(ResponseErrorFactory.createException(response, "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw")))
                }
            })
        }
    }

    /**
     * Returns null once the server accepts the cancellation; otherwise returns the transport
     * error, a 3999 error for a missing response, or an exception built from the response.
     */
    override suspend fun cancelTemporaryWithdrawal2(userId: String, accessToken: String): GamebaseException? {
        Logger.d("AuthWithdraw", "cancelTemporaryWithdrawal()")

        return suspendCoroutine { continuation ->
            val request = CancelTemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
            mGamebaseWebSocket.request2(request, object : ResponseCallback {
                override fun onResponse(
                    socketClient: SocketClient,
                    response: WebSocketResponse?,
                    exception: GamebaseException?
                ) {
                    // Same gate as the temporary withdrawal request: whatever Gamebase.isSuccess
                    // rejects is returned as the result.
                    if (!Gamebase.isSuccess(exception)) {
                        continuation.resumeWith(Result.success(exception))
                        return
                    }

                    if (response == null) {
                        continuation.resumeWith(Result.success(GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                            3999,
                            "'response' is null!"
                        )))
                        return
                    }

                    // No body is parsed on success; only the success flag decides the result.
                    if (response.isSuccess) {
                        Logger.d("AuthWithdraw", "Cancel temporary withdrawal successful")
                        continuation.resumeWith(Result.success(null))
                        return
                    }

                    Logger.w("AuthWithdraw", "Cancel temporary withdrawal failed (${response.json})")
                    // Passes the same "withdraw" label to ResponseErrorFactory as the other two
                    // methods, so error messages from cancelling and withdrawing share that label.
                    continuation.resumeWith(Result.success(ResponseErrorFactory.createException(response, "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw")))
                }
            })
        }
    }
}
