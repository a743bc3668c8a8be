package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import com.pridalio.android.gamebase.sendInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.socket.GamebaseResponse
import com.pridalio.android.gamebase.socket.Request
import com.pridalio.android.gamebase.socket.WebSocketClient
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

typealias GamebaseAPIRequestFuncType =
        suspend (WebSocketClient?, Request) -> Either<GamebaseException, GamebaseResponse>

// 전체 호출(한 번 재시도 포함)을 주어진 시간 안에 끝내도록 감싼다.
internal val retryWithDelayCallInTimeout: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { timeout, block ->
        timeoutCall(timeout, retryCall(block, delayedCall500Ms(block)))
    }

/**
 * On expiry this throws TimeoutCancellationException instead of returning Left. The limit covers
 * both attempts and the delay between them.
 */
internal val timeoutCall: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { timeout, block ->
        { webSocketClient, webSocketRequest ->
            withTimeout(timeout) { block(webSocketClient, webSocketRequest) }
        }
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
 * Example: the first attempt fails at 200 ms, so the retry starts at 700 ms, leaving 2300 ms of a
 * 3000 ms timeout.
 */
internal val delayedCall500Ms: (GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { block ->
        delayedCall(500L, block)
    }

internal val delayedCall: (Long, GamebaseAPIRequestFuncType) -> GamebaseAPIRequestFuncType =
    { delayMillis, block ->
        { webSocketClient, webSocketRequest ->
            delay(delayMillis)
            block(webSocketClient, webSocketRequest)
        }
    }

internal val sendRequest: GamebaseAPIRequestFuncType = {
        webSocketClient, webSocketRequest ->
    suspendCancellableCoroutine { continuation ->
        var isFirstCall = true
        webSocketClient?.request(webSocketRequest, object : ResponseCallback() {
            override fun onSuccess(response: GamebaseResponse) {
                // isActive is false once the continuation is resumed or cancelled. A second resume
                // would throw, so a late or repeated callback is only reported.
                if (continuation.isActive) {
                    isFirstCall = false
                    // The empty cancellation handler means a response that arrives during
                    // cancellation is dropped.
                    continuation.resume(Either.Right(response)) {}
                } else {
                    // 네트워크 상태에 따라 이미 canceled 된 continuation 을 다시 호출할 수도 있다.
                    sendInternalReport("WebSocketUtil.sendRequest", "Continuation is called again!")
                }
            }

            override fun onError(error: GamebaseException) {
                if (continuation.isActive) {
                    isFirstCall = false
                    continuation.resume(Either.Left(error)) {  }
                } else {
                    // 네트워크 상태에 따라 이미 canceled 된 continuation 을 다시 호출할 수도 있다.
                    sendInternalReport("WebSocketUtil.sendRequest", "Continuation is called again!(onError)")
                }
            }
        }) ?: run {
            // webSocketClient 가 null 일 때 이전에 resume 하지 않았다면 에러로 resume 한다.
            if (isFirstCall) {
                isFirstCall = false
                continuation.resume(Either.Left(makeWebSocketClientNullError()))
            }
            else {
                if (continuation.isActive) {
                    sendInternalReport(
                        "WebSocketUtil.sendRequest",
                        "Continuation is called again!(WebsocketClient is null)"
                    )
                }
            }
        }
    }
}

/**
 * A null client becomes an ordinary Left, so retryCall retries it like any other failure.
 */
internal val makeWebSocketClientNullError: () -> GamebaseException = {
    GamebaseException(
            errorCode = GamebaseError.ResultCode.Game.NETWORK_ERROR,
            message = "webSocketClient is null"
    )
}
