/*
 * Wraps a request function so that it runs under a time limit; when the limit passes, it logs a
 * warning, asks the client to disconnect and suspends until the disconnect callback supplies a
 * timeout error on the Left.
 */
package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse
import com.pridalio.android.gamebase.websocket2.WebSocketRequest as Request
import com.pridalio.android.gamebase.websocket2.WebSocketClient

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal val timeoutCall: (
    Long,
    suspend (WebSocketClient?, Request) -> Either<GamebaseException, GamebaseResponse>
) -> suspend (WebSocketClient?, Request) -> Either<GamebaseException, GamebaseResponse> = { timeoutMs, f ->
    { webSocketClient, webSocketRequest ->
        try {
            // Only TimeoutCancellationException from this block is caught; any other failure of f
            // reaches the caller.
            withTimeout(timeoutMs) {
                f(webSocketClient, webSocketRequest)
            }
        } catch (e: TimeoutCancellationException) {
            Logger.w(
                "WebSocketUtil",
                "Timeout by SDK : No response until ${timeoutMs}ms."
            )
            // The caller stays suspended until TimeoutCallback resumes it, so the result arrives
            // only after the disconnect reports back.
            suspendCoroutine { continuation ->
                if (webSocketClient != null)
                    // The caught exception is passed along so the resulting error can carry it.
                    webSocketClient.disconnect(TimeoutCallback(e, continuation))
                else
                    continuation.resume(makeWebSocketClientNullError().left())
            }
        }
    }
}
