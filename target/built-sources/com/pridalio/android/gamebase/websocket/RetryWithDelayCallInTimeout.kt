package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.b_2
import arrow.core.curried

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.socket.GamebaseResponse
import com.pridalio.android.gamebase.socket.Request
import com.pridalio.android.gamebase.socket.WebSocketClient2

/**
 * timeoutMs goes only to timeoutCall, while f is passed both to retryCall and to the composed
 * wrapper.
 */
internal val retryWithDelayCallInTimeout: (
    Long,
    suspend (WebSocketClient2?, Request) -> Either<GamebaseException, GamebaseResponse>
) -> suspend (WebSocketClient2?, Request) -> Either<GamebaseException, GamebaseResponse> = { timeoutMs, f ->
    // Chains the delay, retry and timeout wrappers and applies them to the call
    b_2.b(
        b_2.b(delayedCall500Ms, retryCall.curried()(f)),
        timeoutCall.curried()(timeoutMs)
    )(f)
}
