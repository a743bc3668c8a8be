/*
 * Sends a gateway "logout" request for one user over the web socket and reduces the reply to one
 * callback: null on success, otherwise an error.
 */
package com.pridalio.android.gamebase.auth.logout

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger

class LogoutServiceImpl(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val serverApiVersion: String,
    private val appId: String
) : Logoutable {

    override fun logout(userId: String, accessToken: String, callback: GamebaseCallback?) {
        Logger.d(TAG, "requestLogout()")
        // As in TokenLoginRequest, the second argument is the header access token, while userId
        // travels as a request parameter.
        val request = GatewayRequest("logout", accessToken, serverApiVersion, appId)
        request.putParameter("userId", userId)
        // The branches are checked in order: a transport exception comes first, then a missing
        // response, then a failure reported by the server and built by createError. Only a
        // successful response gives null. When callback is null, the result is dropped.
        gamebaseWebSocket.request2(request) { _, response, exception ->
            when {
                exception != null -> callback?.onCallback(exception)
                response == null -> callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, "'response' is null!")
                )
                !response.isSuccess -> callback?.onCallback(response.createError(DOMAIN, "logout"))
                else -> callback?.onCallback(null)
            }
        }
    }

    companion object {
        private const val TAG = "AuthLogout"
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.logout.LogoutServiceImpl"
    }
}
