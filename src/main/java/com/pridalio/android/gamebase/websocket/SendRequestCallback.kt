/*
 * Turns a callback-style socket response into the result of a suspended coroutine. The callback
 * resumes the waiting continuation once, with the error or the response wrapped in Either, so the
 * caller gets failures as values instead of catching thrown exceptions.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlinx.coroutines.CancellableContinuation
import app.purchase.client.SocketClient

internal class SendRequestCallback(
    private val continuation: CancellableContinuation<Either<GamebaseException, WebSocketResponse>>
) : ResponseCallback {
    override fun onResponse(client: SocketClient, response: WebSocketResponse?, gamebaseException: GamebaseException?) {
        // A continuation may be resumed only once, so callbacks that arrive after cancellation or
        // an earlier resume are dropped here.
        if (continuation.isActive.not()) {
            return
        }

        // The exception wins: if both an exception and a response are passed, the result is Left
        // with the exception.
        if (gamebaseException != null) {
            continuation.resumeWith(Result.success(gamebaseException.left()))
        } else if (response != null) {
            continuation.resumeWith(Result.success(response.right()))
        } else {
            // Neither value is present, so the caller gets a SOCKET_UNKNOWN_ERROR as Left instead
            // of staying suspended.
            continuation.resumeWith(
                Result.success(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.websocket.WebSocketUtil",
                        GamebaseError.SOCKET_UNKNOWN_ERROR,
                        "response is null!"
                    ).left()
                )
            )
        }
    }
}
