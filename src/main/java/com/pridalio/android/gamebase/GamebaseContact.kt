/*
 * Builds a customer-service web URL and opens it in one in-app web view at a time.
 * onLaunchingInfoUpdate stores the base URL and type that every later request reads.
 * requestContactURL gets a short-term ticket when allowed, or requestContactUrlWithTicket uses one
 * from the caller. Both feed requestContactURLInternal, which merges query parameters, appends
 * them to the base URL and hands the result to a callback. openContact wraps either request, waits
 * for the URL, shows it and uses mIsOpenedContactView to block a second view until the first
 * closes or fails.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.ticket.requestShortTermTicket
import com.pridalio.android.gamebase.util.runOnUiThread
import kotlinx.coroutines.cancel
import module.AbstractGamebaseModule
import gamebase.util.appendQuery
import gamebase.util.buildQueryString
import gamebase.util.urlEncodeIfNeeded
import com.pridalio.android.gamebase.common.isSuccess
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * mWebSocket is used only to request the short-term ticket in requestContactURL.
 */
class GamebaseContact(
    private val mWebSocket: GamebaseWebSocket
) : AbstractGamebaseModule() {

    /**
     * Both stay null until onLaunchingInfoUpdate runs. A null csUrl makes every URL request fail
     * with UI_CONTACT_FAIL_INVALID_URL.
     */
    private var csType: String? = null
    private var csUrl: String? = null

    /**
     * True from the moment openContactInternal claims it until the URL request fails or the web
     * view's close callback runs.
     */
    val mIsOpenedContactView: AtomicBoolean = AtomicBoolean(false)

    fun requestContactURL(
        configuration: ContactConfiguration,
        callback: GamebaseDataCallback<String>
    ) {
        Logger.d("GamebaseContact", "requestContactURL($configuration)")
        CoroutineLauncher.launch("GamebaseContact.requestContactURL") {
            val userId = Gamebase.getUserID()

            val params = HashMap<String, String>()
            // Request a short-term ticket when possible; otherwise skip it.
            if (isValidContactRequest(csType, userId, Gamebase.getAccessToken())) {
                // The user ID and the purpose "openContact" sent here are the same values put into
                // the query below.
                val ticketInfo = ShortTermsTicketRequestInfo(userId, "openContact", 10)
                val (ticket, ticketError) = requestShortTermTicket(mWebSocket, ticketInfo)
                // The ticket error becomes the cause of UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET.
                // cancel and return stop the coroutine before any URL is built.
                if (ticketError.isSuccess().not()) {
                    Logger.d("GamebaseContact", "CS URL error : $ticketError")
                    runOnUiThread {
                        callback.onCallback(
                            null,
                            GamebaseError.newError("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET, ticketError)
                        )
                    }
                    cancel()
                    return@launch
                }
                // The `!!` assumes a successful ticket result always carries a non-null ticket.
                params["ticket"] = ticket!!
                params["purpose"] = "openContact"
                params["userId"] = userId
            }
            // This is added whether or not a ticket was requested. requestContactUrlWithTicket
            // never adds it.
            params["attachFileMultiSourcePopup"] = "true"

            requestContactURLInternal(csType, configuration, params) { url, error ->
                callback.onCallback(url, error)
            }
        }
    }

    /**
     * Skips the ticket request and trusts the caller's ticket, purpose and user ID as given. Work
     * only moves off the calling thread inside requestContactURLInternal.
     */
    fun requestContactUrlWithTicket(
        configuration: ContactConfiguration,
        shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
        callback: GamebaseDataCallback<String>
    ) {
        Logger.d("GamebaseContact", "requestContactURL($configuration)")

        val params = HashMap<String, String>()
        params["ticket"] = shortTermsTicketInfoForContact.ticket
        params["purpose"] = shortTermsTicketInfoForContact.purpose
        params["userId"] = shortTermsTicketInfoForContact.userId

        requestContactURLInternal(csType, configuration, params, callback)
    }

    private fun requestContactURLInternal(
        csType: String?,
        contactConfiguration: ContactConfiguration,
        requestParams: Map<String, String>,
        callback: GamebaseDataCallback<String>
    ) {
        val additionalURL = contactConfiguration.additionalURL

        val baseCsUrl = csUrl

        // additionalURL is joined with no separator. For example, base "X/" and additionalURL
        // "faq" give "X/faq", while a null additionalURL leaves the base URL unchanged.
        val url =
            if (additionalURL == null || baseCsUrl == null) baseCsUrl else "$baseCsUrl$additionalURL"

        // This error path calls the callback directly on the caller's thread, unlike the success
        // path, which posts to the UI thread.
        if (url.isNullOrEmpty()) {
            Logger.w(
                "GamebaseContact",
                "CS URL error : " +
                        "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
            )

            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseContact",
                    GamebaseError.UI_CONTACT_FAIL_INVALID_URL,
                    "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
                )
            )
            return
        }

        CoroutineLauncher.launch("GamebaseContact.requestContactURLInternal") {

            val systemInfo = GamebaseSystemInfo.getInstance()
            val params = buildContactQueryParams(csType, systemInfo, contactConfiguration)
            // putAll runs after the base parameters, so ticket, purpose, userId and the popup flag
            // replace any base entries with the same keys.
            params.putAll(requestParams)

            // Drops entries with empty keys, replaces missing values with "" and URL-encodes both.
            fun Map<String, String>.urlEncoded(): List<Pair<String, String>> =
                filter { !it.key.isNullOrEmpty() }
                    .map { (key, value) ->
                        val nonEmptyValue = if (value.isNullOrEmpty()) "" else value
                        key.urlEncodeIfNeeded() to nonEmptyValue.urlEncodeIfNeeded()
                    }

            // Caller-supplied parameters are merged after the request parameters, so a key such as
            // "ticket" here overrides the earlier value. userName is set last and wins over both.
            params.putAll(contactConfiguration.additionalParameters.urlEncoded())
            contactConfiguration.userName?.let { params["userName"] = it.urlEncodeIfNeeded() }

            val queryString = params.buildQueryString()

            val requestURL = url.appendQuery(queryString)
            Logger.d("GamebaseContact", "CS URL : $requestURL")

            // An overlong URL is only reported through the internal log. The callback still
            // receives it unchanged.
            val maxLength = 7446
            if (requestURL.length > maxLength) {
                val logData = JSONObject()
                    .put("URL", requestURL)
                    .put("length", requestURL.length)
                reportInternalLog(
                    "GamebaseContact.requestContactURLInternal",
                    "Request URL is too long.",
                    null,
                    logData
                )
            }

            runOnUiThread {
                callback.onCallback(requestURL, null)
            }
        }
    }

    /**
     * Requests a ticket when the user and token allow it, then opens the resulting URL.
     */
    fun openContact(
        activity: Activity,
        configuration: ContactConfiguration,
        onCloseCallback: GamebaseCallback
    ) {
        openContactInternal(activity, { internalCallback ->
            requestContactURL(configuration, internalCallback)
        }, onCloseCallback)
    }

    /**
     * Opens the contact page using a ticket the caller already holds.
     */
    fun openContact(
        activity: Activity,
        configuration: ContactConfiguration,
        shortTermsTicketInfoForContact: ShortTermTicketInfoForContact,
        onCloseCallback: GamebaseCallback
    ) {
        openContactInternal(activity, { internalCallback ->
            requestContactUrlWithTicket(
                configuration,
                shortTermsTicketInfoForContact,
                internalCallback
            )
        }, onCloseCallback)
    }

    /**
     * requestURL hides which of the two URL builders is used. Its callback result is awaited
     * before the web view is shown.
     */
    private fun openContactInternal(
        activity: Activity,
        requestURL: (callback: GamebaseDataCallback<String>) -> Unit,
        onCloseCallback: GamebaseCallback
    ) {
        CoroutineLauncher.launch("GamebaseContact.openContactInternal") {
            // Only one contact web view may be shown at a time. The flag is set here and cleared
            // in the close callback or on a URL error, so a second open meanwhile gets 6913.
            if (!mIsOpenedContactView.compareAndSet(false, true)) {
                Logger.w(
                    "GamebaseContact",
                    "Close contact view : " +
                            "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                )

                runOnUiThread {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseContact",
                            GamebaseError.UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW,
                            "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
                        )
                    )
                }
                cancel()
                return@launch
            }

            // suspendCoroutine turns the callback into a suspending result. If requestURL never
            // calls back, this coroutine stays suspended and the open flag is never cleared.
            suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestURL(GamebaseDataCallback<String> { url, exception ->
                    continuation.resume(url to exception)
                })
            }.also { (url, error) ->
                if (error.isSuccess().not()) {
                    // The flag is released before reporting, so the caller may retry openContact
                    // immediately from onCloseCallback.
                    mIsOpenedContactView.set(false)
                    Logger.w("GamebaseContact", "Close contact view : $error")

                    runOnUiThread {
                        onCloseCallback.onCallback(error)
                    }
                    cancel()
                    return@launch
                }

                // Builds a web view configuration with the builder's defaults only.
                val config = GamebaseWebViewConfiguration.Builder().build()
                // The `!!` on url relies on the URL builders always passing a non-null URL
                // whenever the error counts as success. The close callback releases the flag both
                // on a normal close and on an error.
                Gamebase.WebView.showWebView(
                    activity,
                    url!!,
                    config,
                    { closeError ->
                        mIsOpenedContactView.set(false)
                        Logger.w(
                            "GamebaseContact",
                            if (closeError == null) "Close contact view : succeeded"
                            else "Close contact view : $closeError"
                        )
                        runOnUiThread {
                            onCloseCallback.onCallback(closeError)
                        }
                    },
                    null,
                    null
                )
            }
        }
    }

    /**
     * Both fields are overwritten on every update, including with null, and each later URL request
     * reads whatever the latest update set.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }
}
