/*
 * Requests a short-term ticket over the game websocket and turns the callback-based reply into a
 * suspending call that returns a pair of the ticket string or an error. Both public entry points
 * build a different request object from the same ticket info and hand it to the shared private
 * requestTicket. requestTicket suspends until the response callback resumes it, and each branch of
 * the callback resumes with either a ticket and a null error or a null ticket and an error. When
 * webSocket is null, the elvis branch resumes at once with an 8999 error and no request is sent.
 */
package com.pridalio.android.gamebase

import auth.request.IssueShortTermTicketRequest
import auth.request.IssueShortTermTicketWithoutLoginRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Sends an IssueShortTermTicketRequest built from the info. The result is (ticket, null) when a
 * ticket was parsed, or a null ticket paired with an error otherwise.
 */
suspend fun issueShortTermTicket(
    webSocket: GamebaseWebSocket?,
    shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> =
    requestTicket(webSocket, shortTermsTicketRequestInfo, IssueShortTermTicketRequest(shortTermsTicketRequestInfo))

/**
 * Bridges request2's callback into a suspension. The caller stays suspended until onResponse calls
 * cont.resume, or until the elvis branch below resumes when webSocket is null.
 */
private suspend fun requestTicket(
    webSocket: GamebaseWebSocket?,
    shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo,
    request: WebSocketRequest
): Pair<String?, GamebaseException?> = suspendCoroutine { cont ->
    webSocket?.request2(request, object : ResponseCallback {
        override fun onResponse(
            socketClient: SocketClient,
            response: WebSocketResponse?,
            e: GamebaseException?
        ) {
            // Logs the apiId and userId with every reply, whatever its outcome, before any
            // branching.
            Logger.v("ShortTermTicket", "${request.apiId}(${shortTermsTicketRequestInfo.userId}) : $response")

            // Only when the transport reports success is the response examined. Otherwise the
            // transport error is passed straight to the caller.
            if (e.isSuccess()) {
                when {
                    // A successful transport with no response body is turned into an 8999 error
                    // rather than being reported as a missing ticket.
                    response == null -> {
                        val msg = "GamebaseException is null but response is null, too!"
                        Logger.w("ShortTermTicket", msg)

                        val error = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                            8999,
                            msg
                        )
                        logLevel("suspendIssueShortTermTicketInternal", msg, error)
                        cont.resume(null to error)
                    }
                    response.isSuccess -> {
                        // Parses the serialized response. A null result and a result with a null
                        // ticket both produce the same 8999 conversion error, so the caller gets
                        // an error instead of a null ticket.
                        val ticketVO = ShortTermTicketInfo.fromJson(response.toString())
                        if (ticketVO?.ticket == null) {
                            val msg = "Failed to convert response to ShortTermTicketInfo VO.\n"+
                                                    "response : $response"
                            Logger.w("ShortTermTicket", msg)

                            val error = GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
                                8999,
                                msg
                            )
                            logLevel("suspendIssueShortTermTicketInternal", msg, error)
                            cont.resume(null to error)
                        } else {
                            cont.resume(ticketVO.ticket to null)
                        }
                    }
                    else -> {
                        // The server replied but did not mark the reply as successful. The
                        // response builds its own error, tagged with this request's apiId.
                        cont.resume(
                            null to
                                response.createError("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", request.apiId)
                        )
                    }
                }
            } else {
                Logger.w("ShortTermTicket", "webSocket.request() failed : $e")
                // The transport-level exception is returned as the error, without a ticket.
                cont.resume(null to e)
            }
        }
    }) ?: cont.resume(
        null to GamebaseError.newErrorWithAppendMessage(
            "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket",
            8999,
            "'webSocket' is null"
        )
    )
}

/**
 * Same flow as issueShortTermTicket, but sends IssueShortTermTicketWithoutLoginRequest. Parsing
 * and error handling are shared through requestTicket.
 */
suspend fun issueShortTermTicketV2(
    webSocket: GamebaseWebSocket?,
    shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
): Pair<String?, GamebaseException?> =
    requestTicket(webSocket, shortTermsTicketRequestInfo, IssueShortTermTicketWithoutLoginRequest(shortTermsTicketRequestInfo))
