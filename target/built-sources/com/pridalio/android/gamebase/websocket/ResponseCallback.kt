package com.pridalio.android.gamebase.websocket

import arrow.core.Either
import arrow.core.left
import arrow.core.right

import com.pridalio.android.gamebase.logLevelFunc
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.socket.GamebaseResponse
import com.pridalio.android.gamebase.socket.WebSocketResponseCallback

import request.GamebaseRequest

import kotlinx.coroutines.CancellableContinuation

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class ResponseCallback(
    private val called: Ref.BooleanRef,
    private val continuation: CancellableContinuation<Either<GamebaseException, GamebaseResponse>>
) : WebSocketResponseCallback {
    override fun onResponse(
        request: GamebaseRequest,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        // The continuation is resumed only on the first callback
        if (called.element) {
            // Cleared before resuming, so a repeated callback takes the else branch instead of
            // resuming twice, which a CancellableContinuation rejects.
            called.element = false
            if (exception != null) {
                continuation.resume(exception.left())
            } else {
                when (response) {
                    // A callback with neither response nor exception still resumes, as error 999,
                    // so the caller is never left suspended.
                    null -> continuation.resume(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.websocket.WebSocketUtil",
                            999,
                            "response is null!"
                        ).left()
                    )
                    else -> continuation.resume(response.right())
                }
            }
        } else {
            // A repeat callback is logged only while the continuation has not completed or been
            // cancelled.
            if (continuation.isActive) {
                logLevelFunc("WebSocketUtil.sendRequest", "Continuation is called again!")
            }
        }
    }
}
