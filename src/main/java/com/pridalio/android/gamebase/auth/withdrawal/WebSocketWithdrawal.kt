/*
 * Sends three withdrawal-related requests over the shared GamebaseWebSocket and turns each
 * callback reply into a suspend result: temporary withdrawal, full withdrawal and cancelling a
 * temporary withdrawal. Each method builds a request from the user id, the access token, and the
 * server API version and app id held by the instance. It then suspends in suspendCoroutine until
 * request2 calls back. The callback checks, in order, the transport exception, a null response and
 * the response's own success flag, and resumes once in whichever branch it reaches. The methods
 * share no mutable state, since every field is a read-only val.
 */
package com.pridalio.android.gamebase.auth.withdrawal

import auth.CancelWithdrawalRequest
import auth.TemporaryWithdrawalRequest
import auth.WithdrawRequest
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.support.CoroutineResult
import com.pridalio.android.gamebase.websocket2.RequestCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest as GamebaseRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * One instance implements both interfaces, so one socket and one serverApiVersion and appId pair
 * serve all three calls.
 */
internal class WebSocketWithdrawal(
    private val mGamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Withdrawable, TemporaryWithdrawable {

    override suspend fun requestTemporaryWithdrawalForResult(
        userId: String,
        accessToken: String
    ): CoroutineResult<GamebaseException?, TemporaryWithdrawalInfo?> {
        Logger.d(TAG, "requestTemporaryWithdrawal()")

        val request = TemporaryWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
        // The caller stays suspended until request2 invokes the callback. suspendCoroutine throws
        // on a second resume, so every branch returns right after resuming.
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(request, object : RequestCallback {
                override fun onResponse(
                    gamebaseRequest: GamebaseRequest,
                    gamebaseResponse: GamebaseResponse?,
                    gamebaseException: GamebaseException?
                ) {
                    // A transport-level error takes priority over any response and is wrapped in a
                    // failure result unchanged.
                    if (Gamebase.isSuccess(gamebaseException).not()) {
                        continuation.resume(CoroutineResult.failure(gamebaseException))
                        return
                    }

                    // A call without an exception can still arrive with no response. That case is
                    // reported as AUTH_UNKNOWN_ERROR with an appended note instead of reaching a
                    // null dereference.
                    if (gamebaseResponse == null) {
                        continuation.resume(
                            CoroutineResult.failure(
                                GamebaseError.newErrorWithAppendMessage(
                                    "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                    GamebaseError.AUTH_UNKNOWN_ERROR,
                                    "'response' is null!"
                                )
                            )
                        )
                        return
                    }

                    if (gamebaseResponse.isSuccess()) {
                        var authToken: AuthToken? = null
                        try {
                            // Parse failures are only logged at verbose level and then swallowed.
                            // This leaves authToken null, so the check below reports them as an
                            // unknown error.
                            authToken = ValueObject.fromJson(gamebaseResponse.json, AuthToken::class.java)
                        } catch (exception: Exception) {
                            Logger.v(TAG, exception.message)
                        }

                        // A successful reply is only usable if it carries temporaryWithdrawalInfo.
                        // A token without it is treated the same as a body that could not be
                        // parsed.
                        if (authToken == null || authToken.temporaryWithdrawalInfo == null) {
                            continuation.resume(
                                CoroutineResult.failure(
                                    GamebaseError.newErrorWithAppendMessage(
                                        "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                        GamebaseError.AUTH_UNKNOWN_ERROR,
                                        "Failed to get TemporaryWithdrawalInfo from response : $gamebaseResponse"
                                    )
                                )
                            )
                            return
                        }

                        Logger.d(TAG, "Request temporary withdrawal successful")
                        continuation.resume(
                            CoroutineResult.success(authToken.temporaryWithdrawalInfo)
                        )
                    } else {
                        Logger.w(TAG, "Request temporary withdrawal failed (${gamebaseResponse.json})")

                        // A refusal from the server is turned into an error built from the
                        // response itself rather than into AUTH_UNKNOWN_ERROR.
                        val responseError = gamebaseResponse.createError("com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw")
                        continuation.resume(CoroutineResult.failure(responseError))
                    }
                }
            })
        }
    }

    /**
     * Returns null on success and the error otherwise, unlike the temporary request, which wraps
     * its outcome in CoroutineResult.
     */
    override suspend fun withdrawForResult(
        userId: String,
        accessToken: String
    ): GamebaseException? {
        Logger.d(TAG, "requestWithdraw()")

        // Only userId is checked, and the check runs before the request is built. Anything it
        // throws therefore happens before the socket is used.
        Validator.assertNotNullOrEmpty(userId, "userId")

        val withdrawRequest = WithdrawRequest(userId, accessToken, serverApiVersion, appId)
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(withdrawRequest, object : RequestCallback {
                override fun onResponse(
                    request: GamebaseRequest,
                    response: GamebaseResponse?,
                    exception: GamebaseException?
                ) {
                    // Any non-null exception counts as failure here, while the other two methods
                    // pass the exception to Gamebase.isSuccess to decide.
                    if (exception != null) {
                        continuation.resume(exception)
                        return
                    }

                    if (response == null) {
                        continuation.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                GamebaseError.AUTH_UNKNOWN_ERROR,
                                "'response' is null!"
                            )
                        )
                        return
                    }

                    // Result code -4100401 is also treated as a successful withdrawal
                    if (response.isSuccess() || response.getResultCode() == -4100401
                    ) {
                        Logger.d(TAG, "Request withdraw successful")
                        // Resuming with null is the signal of success to the caller.
                        continuation.resume(null)
                    } else {
                        Logger.v(TAG, "Request withdraw failed (${response.json})")
                        // createError builds the caller-facing error from the failed response,
                        // using this class's domain.
                        val responseError = response.createError("com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw")
                        continuation.resume(responseError)
                    }
                }
            })
        }
    }

    /**
     * Uses the same contract as withdrawForResult, where null means success, but accepts no extra
     * result code and does not validate userId.
     */
    override suspend fun cancelTemporaryWithdrawalForResult(
        userId: String,
        accessToken: String
    ): GamebaseException? {
        Logger.d(TAG, "cancelTemporaryWithdrawal()")

        val cancelWithdrawalRequest = CancelWithdrawalRequest(userId, accessToken, serverApiVersion, appId)
        return suspendCoroutine { continuation ->
            mGamebaseWebSocket.request2(cancelWithdrawalRequest, object : RequestCallback {
                override fun onResponse(
                    request: GamebaseRequest,
                    response: GamebaseResponse?,
                    exception: GamebaseException?
                ) {
                    // If the exception is judged unsuccessful, it is returned as is, with no
                    // wrapping.
                    if (Gamebase.isSuccess(exception).not()) {
                        continuation.resume(exception)
                        return
                    }

                    if (response == null) {
                        continuation.resume(
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw",
                                GamebaseError.AUTH_UNKNOWN_ERROR,
                                "'response' is null!"
                            )
                        )
                        return
                    }

                    // Only the response's own success flag counts here; no other result code is
                    // accepted.
                    if (response.isSuccess()) {
                        Logger.d(TAG, "Cancel temporary withdrawal successful")
                        continuation.resume(null)
                    } else {
                        Logger.w(TAG, "Cancel temporary withdrawal failed (${response.json})")

                        // Passes the same domain string and "withdraw" argument as the other two
                        // methods.
                        val responseError = response.createError("com.pridalio.android.gamebase.auth.withdrawal.AuthWithdraw", "withdraw")
                        continuation.resume(responseError)
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Log tag shared by the log lines of all three methods.
         */
        private const val TAG = "AuthWithdraw"
    }

}
