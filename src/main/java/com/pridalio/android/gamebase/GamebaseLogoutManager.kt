/*
 * Turns an invalid-token condition into a local logout followed by a "loggedOut" event. Both
 * public entry points go through notifyLoggedOut. onLogoutFailure passes the exception's own code,
 * so it acts only for AUTH_INVALID_GAMEBASE_TOKEN, while onLogoutResponse always passes that code.
 * The event goes to every registered handler, then to the internal report if one exists.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import org.json.JSONObject

/**
 * 킥아웃(3011) 오류일 때 내부 로그아웃 후 로그아웃 이벤트를 전달
 */
private fun notifyLoggedOut(codeIn: Int, messageIn: String?, exception: GamebaseException?) {
    // Any other code returns before logging out, so no event is sent.
    if (codeIn != GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN) {
        return
    }

    // 게임베이스 토큰 만료와 IdP 로그아웃을 건너뛰는 내부 로그아웃
    GamebaseAuthImpl.getInstance().logout(
        null,
        hashMapOf<String, Any>(
            "skip_expire_gamebase_token" to true,
            "skip_idp_logout" to true,
            "is_internal_call" to true
        ),
        null
    )

    val message =
        if (messageIn.isNullOrEmpty()) GamebaseError.newErrorMessage(GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN)
        else messageIn
    val data = JSONObject()
    val extras = mutableMapOf<String, String>()

    // A JSON failure is swallowed, and the event still carries whatever was already put.
    try {
        data.put("message", message)
        if (exception != null) {
            extras["error"] = exception.toJsonString()
        }
        // Extras exist only when an exception was given. They are nested as a JSON string inside
        // data.
        if (extras.isNotEmpty()) {
            data.put("extras", JsonUtil.toJSONString(extras))
        }
    } catch (_: Exception) {
    }

    val eventMessage = GamebaseEventMessage("loggedOut", data.toString())
    GamebaseEventHandlerManager.notifyAllHandlers(eventMessage)
    Logger.w("GamebaseLogoutManager", "Gamebase Event Handler(Logged Out) : ${exception?.toString() ?: "null"}")

    val reportManager = GamebaseCore.getInstance().getInternalReport()
    reportManager?.reportLoggedOut(com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData.from(eventMessage.data))
}

fun onLogoutFailure(exception: GamebaseException?) {
    // A null exception sends no event.
    if (exception == null) {
        return
    }

    notifyLoggedOut(exception.code, exception.message, exception)
}

fun onLogoutResponse(response: WebSocketResponse?) {
    // A null response yields a null exception, so the event has no extras.
    notifyLoggedOut(
        GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN,
        null,
        response?.createError("com.pridalio.android.gamebase.GamebaseLogoutManager", "heartbeat")
    )
}
