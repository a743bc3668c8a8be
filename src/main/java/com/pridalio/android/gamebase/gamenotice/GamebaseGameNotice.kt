/*
 * Shows the game notice page in a popup web view, one at a time. openGameNotice claims a shared
 * flag, gets the address from requestGameNoticeURL, then shows the popup; the flag is released
 * when the lookup fails or the popup closes. requestGameNoticeURL either returns the forced
 * address at once or asks the launching server over the web socket. In that case it builds the
 * full address with buildURL and delivers it on the main thread.
 */
package com.pridalio.android.gamebase.gamenotice

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewStatic
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import gamebase.util.appendQuery
import gamebase.util.buildQueryString
import gamebase.util.urlEncodeIfNeeded
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The game notice page in a popup web view. Its address is the configuration's forcedURL, or the
 * one the launching server gives for this app (launching/getGameNotice), plus additionalURL and a
 * query of the device's details, extraData and additionalParameters.
 */
object GamebaseGameNotice {
    private const val TAG = "GamebaseGameNotice"
    private const val DOMAIN = "com.pridalio.android.gamebase.gamenotice.GamebaseGameNotice"
    const val ERROR_INVALID_URL = 6941
    const val ERROR_DUPLICATED_VIEW = 6943

    /**
     * Shared across calls. It is true from a successful claim until the address lookup fails or
     * the popup's close callback runs.
     */
    private val isOpened = AtomicBoolean(false)

    @JvmStatic
    fun openGameNotice(activity: Activity, configuration: GameNoticeConfiguration, onCloseCallback: GamebaseCallback?) {
        // compareAndSet makes check-and-claim one atomic step, so of two near-simultaneous calls
        // only one opens. The other gets ERROR_DUPLICATED_VIEW and leaves the flag held by the
        // first.
        if (!isOpened.compareAndSet(false, true)) {
            onCloseCallback?.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, ERROR_DUPLICATED_VIEW,
                "Game notice is already shown. The multiple web views are not allowed."))
            return
        }
        requestGameNoticeURL(configuration) { url, error ->
            if (error != null || url == null) {
                // Releasing before the callback runs lets that callback try to open the notice
                // again.
                isOpened.set(false)
                onCloseCallback?.onCallback(error)
                return@requestGameNoticeURL
            }
            WebViewStatic.showWebViewWithPopup(
                activity,
                url,
                GamebaseWebViewConfiguration.newBuilder().setStyle(1).setNavigationBarVisible(false).build(),
                WebViewPopupConfiguration.newBuilder().setDimmedBackgroundColor(configuration.backgroundColor).build(),
                BackPressAction.GO_BACK_OR_CLOSE,
                { closeError ->
                    isOpened.set(false)
                    // This close callback is the only other place the flag is released, so while a
                    // popup stays open, every new call is refused.
                    onCloseCallback?.onCallback(closeError)
                }
            )
        }
    }

    @JvmStatic
    fun requestGameNoticeURL(configuration: GameNoticeConfiguration, callback: GamebaseDataCallback<String>) {
        val forcedURL = configuration.forcedURL
        if (!forcedURL.isNullOrEmpty()) {
            // A forced address is returned unchanged and at once, on the caller's thread, without
            // additionalURL or any query added.
            callback.onCallback(forcedURL, null)
            return
        }
        val systemInfo = GamebaseSystemInfo.getInstance()
        val request = WebSocketRequest("launching", "getGameNotice", systemInfo.serverApiVersion, systemInfo.appId, null, 0)
        request.putParameter("displayLanguage", systemInfo.displayLanguageCode)
        GamebaseWebSocket.getInstance().request(request) { _, response, error ->
            val baseUrl = response?.takeIf { it.isSuccess }?.let { JSONObject(it.json).optString("gameNoticeUrl") }
            // The cases are checked in order: a transport error, then a server error, then an
            // empty address. With neither error nor response, baseUrl is null, so the result is
            // ERROR_INVALID_URL.
            val result: Pair<String?, com.pridalio.android.gamebase.base.GamebaseException?> = when {
                error != null -> null to error
                response != null && !response.isSuccess -> null to response.createError(DOMAIN, "getGameNotice")
                baseUrl.isNullOrEmpty() -> null to GamebaseError.newErrorWithAppendMessage(DOMAIN, ERROR_INVALID_URL,
                    "The game notice URL is not set.")
                else -> buildURL(baseUrl, configuration) to null
            }
            Logger.d(TAG, "game notice URL : ${result.first} (${result.second})")
            // Posted to the main looper, so unlike the forced-address path, this callback always
            // runs later on the main thread, where openGameNotice then opens the web view.
            Handler(Looper.getMainLooper()).post { callback.onCallback(result.first, result.second) }
        }
    }

    private fun buildURL(baseUrl: String, configuration: GameNoticeConfiguration): String {
        val systemInfo = GamebaseSystemInfo.getInstance()
        val params = hashMapOf(
            "clientVersion" to systemInfo.appVersion.toString(),
            "sdkVersion" to systemInfo.sdkVersion,
            "osCode" to systemInfo.osCodeForGamebaseServer,
            "displayLanguage" to systemInfo.displayLanguageCode
        )
        // extraData goes in as one JSON string under "extraData", and only when it is not empty.
        if (configuration.extraData.isNotEmpty()) {
            params["extraData"] = JsonUtil.toJson(configuration.extraData)
        }
        // Parameters with empty keys are dropped. Because putAll runs after the built-in keys, a
        // parameter named "sdkVersion" replaces the built-in value.
        params.putAll(configuration.additionalParameters.filterKeys { it.isNotEmpty() })
        // Null values become empty strings, and keys and values are both passed through
        // urlEncodeIfNeeded.
        val query = params.mapKeys { it.key.urlEncodeIfNeeded() }.mapValues { it.value.orEmpty().urlEncodeIfNeeded() }
        // additionalURL goes between the base address and the query; a null additionalURL adds
        // nothing.
        return (baseUrl + configuration.additionalURL.orEmpty()).appendQuery(query.buildQueryString())
    }
}
