/*
 * Wraps a suspending WebSocket request in layers that share one function type. sendRequest turns
 * the client's callback reply into a suspend result. delayedCall waits before calling, and
 * retryCall makes a second attempt only when the first returns Left. retryWithDelayCallInTimeout
 * chains these inside timeoutCall, so a failed call is retried once after 500 ms.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketRequest as Request
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Every wrapper here takes and returns this signature, so wrappers nest freely; failure is carried
 * as Either.Left and success as Right.
 */
typealias GamebaseAPIRequestFuncType =
        suspend (WebSocketClient?, Request) -> Either<GamebaseException, GamebaseResponse>

// 전체 호출(한 번 재시도 포함)을 주어진 시간 안에 끝내도록 감싼다.
internal val retryWithDelayCallInTimeout: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { timeout, block ->
        timeoutCall(timeout, retryCall(block, delayedCall500Ms(block)))
    }

// 첫 번째 호출이 실패하면 두 번째 호출의 결과를 돌려준다.
internal val retryCall: (GamebaseAPIRequestFuncType, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { firstCall, retry ->
        { webSocketClient, webSocketRequest ->
            when (val result = firstCall(webSocketClient, webSocketRequest)) {
                is Either.Left -> retry(webSocketClient, webSocketRequest)
                is Either.Right -> result
            }
        }
    }

/**
 * Example: retryCall(block, delayedCall500Ms(block)) runs block, and on Left waits 500 ms and runs
 * it once more.
 */
internal val delayedCall500Ms: (GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { block ->
        delayedCall(500L, block)
    }

internal val delayedCall: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { delayMillis, block ->
        { webSocketClient, webSocketRequest ->
            delay(delayMillis)
            // delay is cancellable, so cancelling the caller during the wait ends the call before
            // block runs.
            block(webSocketClient, webSocketRequest)
        }
    }

/**
 * A null client resumes at once with a socket-error Left instead of leaving the coroutine
 * suspended.
 */
internal val sendRequest: GamebaseAPIRequestFuncType = {
        webSocketClient, webSocketRequest ->
    suspendCancellableCoroutine { continuation ->
        // SendRequestCallback resumes at most once; a late or repeated reply is dropped there.
        webSocketClient?.sendRequest(webSocketRequest, SendRequestCallback(continuation))
            ?: continuation.resume(Either.Left(makeWebSocketClientNullError()))
    }
}

/**
 * Used by sendRequest when there is no client; the error carries SOCKET_ERROR with an appended
 * note.
 */
internal val makeWebSocketClientNullError: () -> GamebaseException = {
    GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.websocket.WebSocketUtil",
            GamebaseError.SOCKET_ERROR,
            "webSocketClient is null"
    )
}
