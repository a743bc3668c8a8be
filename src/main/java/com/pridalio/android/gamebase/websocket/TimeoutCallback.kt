/*
 * Resumes a suspended websocket call with a response-timeout error once the client's disconnect
 * invokes this callback.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

import kotlinx.coroutines.TimeoutCancellationException

internal class TimeoutCallback(
    private val timeoutException: TimeoutCancellationException,
    private val continuation: Continuation<Either<GamebaseException, GamebaseResponse>>
) : GamebaseCallback {
    /**
     * The exception argument is not used; the result is a SOCKET_RESPONSE_TIMEOUT error built from
     * the stored timeout exception.
     */
    override fun onCallback(exception: GamebaseException?) {
        GamebaseError.newError(
            "com.pridalio.android.gamebase.websocket.WebSocketUtil",
            GamebaseError.SOCKET_RESPONSE_TIMEOUT,
            timeoutException
        ).apply {
            // trackingTime stores the moment the callback ran, as epoch milliseconds in string
            // form.
            putExtra("trackingTime", System.currentTimeMillis().toString())
        }.left().apply(continuation::resume)
    }
}
