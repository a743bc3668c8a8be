package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.socket.GamebaseResponse
import org.json.JSONObject
import java.util.HashMap

/**
 * Only code 3011 produces a logged-out event. Every other code returns without side effects.
 */
private fun sendLoggedOutEvent(codeIn: Int, messageIn: String? = null, exception: GamebaseException? = null) {
    if (codeIn != 3011) {
        return
    }

    val options = HashMap<String, Any>()
    // Internal report that skips Gamebase token expiry and IdP logout.
    options["skip_expire_gamebase_token"] = true
    options["skip_idp_logout"] = true
    options["is_internal_call"] = true
    GamebaseDataCollector.report(
        null,
        options.toMap(),
        additionalFixedFields(),
        null
    )

    // A null or empty message falls back to the default message for 3011.
    val errMessage = if (messageIn.isNullOrEmpty()) {
        GamebaseError.newErrorMessage(3011)
    } else {
        messageIn
    }

    val json: JSONObject = JSONObject()
    val map: MutableMap<String, String> = mutableMapOf<String, String>()

    // A failure while building the JSON is ignored, and the event is still sent with whatever
    // fields were added.
    try {
        json.put("message", errMessage)

        if (exception != null) {
            map["error"] = exception.toJsonString()
        }
        if (map.isNotEmpty()) {
            // Extras is a JSON string nested as a string value, present only when an exception was
            // given.
            json.put("extras", JsonUtil.toJSONString(map))
        }
    } catch (ignored: Exception) {
    }

    val eventMessage = GamebaseEventMessage("loggedOut", json.toString())

    GamebaseEventHandlerManager.notifyAllHandlers(eventMessage)

    Logger.w("GamebaseLogoutManager","Gamebase Event Handler(Logged Out) : ${exception?.toString() ?: "null"}")

    additionalFixedFields()?.setLoggedOutEvent(GamebaseEventLoggedOutData.from(eventMessage.data))
}

fun handleException(exception: GamebaseException?) {
    // A null exception is ignored.
    exception ?: return

    sendLoggedOutEvent(exception.getCode(), exception.message, exception)
}

fun onResponseError(response: GamebaseResponse?) {
    // Always uses 3011, so an event is always sent. A null response yields no extras.
    return sendLoggedOutEvent(
        3011,
        null,
        response?.let {
            ResponseConverter.Exceptions.asException(it, "com.pridalio.android.gamebase.GamebaseLogoutManager", "heartbeat")
        }
    )
}

fun isLogoutApi(apiId: String?): Boolean {
    if (apiId.isNullOrEmpty()) {
        return false
    }
    // Case-insensitive match against four API ids. Null or empty returns false.
    return apiId.equals("heartbeat", ignoreCase = true) ||
            apiId.equals("withdraw", ignoreCase = true) ||
            apiId.equals("addMapping", ignoreCase = true) ||
            apiId.equals("addMappingForcibly", ignoreCase = true)
}
