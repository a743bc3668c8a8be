/*
 * Issues a short-term ticket over the game websocket and turns the callback-based request into a
 * suspend function. The two public functions differ only in which request object they build, and
 * both hand off to awaitShortTermTicket. That function resumes the coroutine with a Pair holding
 * either the ticket or an exception, never both, and every branch returns right after resuming.
 * Callers check the first element for the ticket and fall back to the second for the reason it
 * failed.
 */
package com.pridalio.android.gamebase.ticket

import auth.IssueShortTermsTicketRequest
import auth.IssueShortTermsTicketWithoutLoginRequest
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.websocket2.RequestCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Builds the IssueShortTermsTicketRequest variant; requestInfo is also passed on so the callback
 * can log its userId.
 */
suspend fun requestShortTermTicket(
    webSocket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> {
    val request = IssueShortTermsTicketRequest(requestInfo)
    return awaitShortTermTicket(
        webSocket,
        requestInfo,
        request
    )
}

/**
 * Same flow as requestShortTermTicket but with the WithoutLogin request type.
 */
suspend fun requestShortTermTicketFromInfo(
    webSocket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> {
    val request = IssueShortTermsTicketWithoutLoginRequest(requestInfo)
    return awaitShortTermTicket(
        webSocket,
        requestInfo,
        request
    )
}

/**
 * Suspends until the websocket callback fires; since a continuation must not be resumed twice,
 * each branch below returns immediately after its resume call.
 */
private suspend fun awaitShortTermTicket(
    webSocket: GamebaseWebSocket?,
    requestInfo: ShortTermsTicketRequestInfo,
    request: WebSocketRequest
): Pair<String?, GamebaseException?> = suspendCoroutine { continuation ->
    if (webSocket == null) {
        // With no socket, nothing is sent and the caller gets error code 8999 at once.
        continuation.resume(
            Pair(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                    8999,
                    "'webSocket' is null"
                )
            )
        )
        return@suspendCoroutine
    }

    webSocket.request2(request, object : RequestCallback {
        override fun onResponse(
            gamebaseRequest: WebSocketRequest,
            response: WebSocketResponse?,
            gamebaseException: GamebaseException?
        ) {
            Logger.v(
                "ShortTermTicket",
                "${request.getApiId()}(${requestInfo.userId}) : $response"
            )
            // Errors reported by the socket layer take precedence, so the response is not
            // inspected at all in that case.
            if (!gamebaseException.isSuccess()) {
                Logger.w(
                    "ShortTermTicket",
                    "webSocket.request() failed : $gamebaseException"
                )
                continuation.resume(Pair(null, gamebaseException))
                return
            }

            // No exception yet no response is treated as an unknown server error and sent to
            // reportError as well as logged.
            if (response == null) {
                Logger.w(
                    "ShortTermTicket",
                    "GamebaseException is null but response is null, too!"
                )
                val exception = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                    GamebaseError.SERVER_UNKNOWN_ERROR,
                    "GamebaseException is null but response is null, too!"
                )
                reportError(
                    "suspendIssueShortTermTicketInternal",
                    "GamebaseException is null but response is null, too!",
                    exception
                )
                continuation.resume(
                    Pair(
                        null,
                        exception
                    )
                )
                return
            }
            // A response that arrived but signals failure is turned into an exception tagged with
            // this request's API id.
            if (!response.isSuccess()) {
                val exception = response.createError(
                    "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                    request.getApiId()
                )
                continuation.resume(Pair(null, exception))
                return
            }

            // The whole response is serialized back to text and parsed; a parse failure and a
            // missing ticket field both fall through to the error below.
            val shortTermTicketInfo = ShortTermTicketInfo.fromJson(response.toString())
            val ticket = shortTermTicketInfo?.ticket
            if (ticket != null) {
                continuation.resume(Pair(ticket, null))
                return
            }

            // Reaching here means the response reported success but carried no usable ticket, so
            // it is logged, reported and returned as an unknown server error.
            val message = "Failed to convert response to ShortTermTicketInfo VO.\nresponse : $response"
            Logger.w("ShortTermTicket", message)
            val exception = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                GamebaseError.SERVER_UNKNOWN_ERROR,
                message
            )
            reportError(
                "suspendIssueShortTermTicketInternal",
                message,
                exception
            )
            continuation.resume(Pair(null, exception))
        }
    })
}
