/*
 * Runs the terms-of-service agreement flow. It shows the terms page in a popup web view, reads the
 * agreement from a custom-scheme redirect, and sends it to the server over the web socket. If no
 * user ID exists yet, it saves the agreement in preferences and reports success, then resends it
 * on the next auth token update. Launching info must arrive through onLaunchingInfoUpdate before
 * showTermsView, because it supplies the terms URL and the show flag. Atomic fields hold the
 * pending sequence, version and payload, and these are shared by the UI, web socket and coroutine
 * callbacks.
 */
package com.pridalio.android.gamebase.terms

import android.app.Activity
import androidx.annotation.VisibleForTesting
import gamebase.terms2.TermsCallback
import gamebase.terms2.UpdateTermsCallback as TermsUpdateListener
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.common.isFailure
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.WebViewStatic
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.support.CoroutineResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.websocket2.RequestCallback
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import listener.AuthAndLaunchingListener
import module.AbstractGamebaseModule
import org.json.JSONArray
import org.json.JSONObject
import terms.QueryTermsRequest
import terms.UpdateTermsRequest
import app.response.decodeUrl
import app.response.getResponseNullException
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Optional constructor arguments seed a pending agreement. A non-null payload also turns on retry
 * mode, so if the first replay fails, the stored keys are cleared and listeners are notified.
 */
class GamebaseTerms(
    webSocket: GamebaseWebSocket,
    termsSequence: Int? = null,
    termsVersion: String? = null,
    updateTermsPayload: String? = null
) : AbstractGamebaseModule(), AuthAndLaunchingListener {

    /**
     * -1 means no pending sequence. requestUpdateTerms resets it to -1 after a successful update.
     */
    private val termsSeq: AtomicReference<Int>
    private val termsVersion: AtomicReference<String?> = AtomicReference(null)
    /**
     * JSON string of the contents still waiting to be sent. While it is non-null,
     * onAuthTokenUpdate resends it as soon as a user ID is present.
     */
    private val updateTermsPayload: AtomicReference<String?> = AtomicReference(null)
    private val termsUrl: AtomicReference<String?> = AtomicReference(null)
    private val webSocket: GamebaseWebSocket
    /**
     * A copy-on-write set lets listeners be added or removed while notifyListeners iterates, and
     * it ignores duplicates.
     */
    private val apiListeners = CopyOnWriteArraySet<TermsCallback>()
    /**
     * True only when the object is built with a payload. It goes back to false after the first
     * failed replay and is never set again.
     */
    private val retryProcess: AtomicBoolean = AtomicBoolean(false)
    /**
     * Set from launching info, set or cleared by the redirect's showtermsflag value, and cleared
     * after a successful update.
     */
    private val showTermsFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Cleared only by onTermsViewClosed, so a second showTermsView call is rejected while the
     * popup is open.
     */
    private val termsViewOpened: AtomicBoolean = AtomicBoolean(false)
    /**
     * Blocks overlapping agreeTerms calls. It is cleared only in the completion callback passed to
     * submitTerms.
     */
    private val updateTermsInProgress: AtomicBoolean = AtomicBoolean(false)

    init {
        this.termsSeq = AtomicReference()
        this.termsSeq.set(-1)

        if (termsSequence != null) {
            this.termsSeq.set(termsSequence)
        }

        if (termsVersion != null) {
            this.termsVersion.set(termsVersion)
        }

        if (updateTermsPayload != null) {
            this.updateTermsPayload.set(updateTermsPayload)
            retryProcess.set(true)
        }

        this.webSocket = webSocket
    }

    /**
     * Only listeners that also implement the aliased update-listener type are called. A null
     * version is sent as an empty string.
     */
    private fun notifyListeners(sequence: Int, contentsJsonObj: JSONObject, e: GamebaseException) {
        val version: String = termsVersion.get() ?: ""
        for (listener in apiListeners.filterIsInstance<TermsUpdateListener>()) {
            listener.onTermsUpdated(sequence, version, contentsJsonObj, e)
        }
    }

    /**
     * Turns the callback-based web socket request into a suspend call. It resumes with null on
     * success or with the error.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendUpdateTerms(webSocket: GamebaseWebSocket, termsSeq: Int, userId: String, contentObj: JSONObject): GamebaseException? =
        suspendCoroutine {
            Logger.v(TAG, "suspendUpdateTermsRequest($userId, $contentObj)")
            val request = UpdateTermsRequest(termsSeq, userId, contentObj)
            val callback = UpdateTermsCallback(it, request)
            webSocket.request2(request, callback)
        }

    /**
     * Resumes with the raw response text on success. queryTerms parses that text afterwards.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun suspendQueryTerms(webSocket: GamebaseWebSocket, userId: String?): CoroutineResult<GamebaseException, String> =
        suspendCoroutine {
            Logger.v(TAG, "suspendQueryTermsRequest()")
            val request = QueryTermsRequest(userId)
            val callback = QueryTermsCallback(it, request)
            webSocket.request2(request, callback)
        }

    /**
     * This shares its name with the imported listener interface, so the import alias keeps the two
     * apart. Branch order matters: a transport error comes first, then a missing response, then a
     * server-side failure, and only after that is the result success.
     */
    private class UpdateTermsCallback constructor(
        private val continuation: Continuation<GamebaseException?>,
        private val updateTermsRequest: UpdateTermsRequest
    ) : RequestCallback {

        override fun onResponse(request: WebSocketRequest, response: WebSocketResponse?, e: GamebaseException?) {
            Logger.v(TAG, "UpdateTermsRequest() response : $response")
            when {
                e.isFailure() -> {
                    continuation.resume(e)
                }
                response == null -> {
                    continuation.resume(getResponseNullException())
                }
                !response.isSuccess() -> {
                    continuation.resume(response.createError(goModuleName, updateTermsRequest.apiId))
                }
                else -> {
                    continuation.resume(null)
                }
            }
        }
    }

    /**
     * Same branch order as UpdateTermsCallback. On success it passes response.toString() and does
     * not check for a 'terms' key.
     */
    private class QueryTermsCallback constructor(
        private val continuation: Continuation<CoroutineResult<GamebaseException, String>>,
        private val queryTermsRequest: QueryTermsRequest
    ) : RequestCallback {
        override fun onResponse(request: WebSocketRequest, response: WebSocketResponse?, e: GamebaseException?) {
            Logger.v(TAG, "QueryTermsRequest() response : $response")

            when {
                e.isFailure() -> {
                    continuation.resume(CoroutineResult.failure(e!!))
                }
                response == null -> {
                    continuation.resume(CoroutineResult.failure(getResponseNullException()))
                }
                !response.isSuccess() -> {
                    continuation.resume(CoroutineResult.failure(response.createError(goModuleName, queryTermsRequest.apiId)))
                }
                else -> {
                    try {
                        continuation.resume(CoroutineResult.success(response.toString()))
                    }
                    catch (ignore: Exception) {
                        continuation.resume(CoroutineResult.failure(GamebaseError.newErrorWithAppendMessage(goModuleName, GamebaseError.UI_UNKNOWN_ERROR, "The 'terms' key is not exist in response.")))
                    }
                }
            }
        }
    }

    /**
     * Builds {"contents":[{"termsContentSeq":…,"agreed":…},…]} from contentList. For example, two
     * items give a two-element array. The result then goes through submitTerms.
     */
    fun agreeTerms(
        termsSequence: Int,
        termsVersion: String,
        contentList: List<GamebaseTermsContent>,
        callback: GamebaseCallback?
    ) {
        if (updateTermsInProgress.get()) {
            callback?.onCallback(GamebaseError.newError(goModuleName, GamebaseError.UI_TERMS_ALREADY_IN_PROGRESS_ERROR))
            return
        }

        updateTermsInProgress.set(true)

        val contentsJsonObj = JSONObject()
        // If building the array throws, an empty array is sent instead and the call does not fail.
        val contents = try {
            JSONArray().also { contentsJsonArray ->
                contentList.forEach {
                    val content = JSONObject().also { json ->
                        json.put("termsContentSeq", it.termsContentSeq)
                        json.put("agreed", it.agreed)
                    }
                    contentsJsonArray.put(content)
                }
            }
        } catch (e: Exception) {
            JSONArray()
        }
        contentsJsonObj.put("contents", contents)

        // The in-progress flag is cleared before the caller's callback runs, so the callback can
        // call agreeTerms again.
        submitTerms(termsSequence, termsVersion, contentsJsonObj) { e ->
            updateTermsInProgress.set(false)
            callback?.onCallback(e)
        }
    }

    /**
     * Records the sequence, version and payload before sending, so onAuthTokenUpdate can replay
     * them later. Without a user ID, the data is written to preferences and the callback gets null
     * right away, even though nothing has reached the server yet.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun submitTerms(
        termsSequence: Int,
        termsVersion: String,
        contentsJsonObj: JSONObject,
        callback: GamebaseCallback?
    ) {
        termsSeq.set(termsSequence)
        this.termsVersion.set(termsVersion)
        updateTermsPayload.set(contentsJsonObj.toString())

        val userId = Gamebase.getUserID()
        if (userId.isNullOrEmpty()) {
            // requestUpdateTerms removes these same keys, so the key names must stay in sync.
            PreferencesUtil.putInt("terms_sequence", termsSeq.get())
            PreferencesUtil.putString("terms_version", this.termsVersion.get())
            PreferencesUtil.putString("terms_update_payload", updateTermsPayload.get())
            callback?.onCallback(null)
        } else {
            // Gamebase.getUserID() is called a second time here instead of reusing the checked
            // value.
            requestUpdateTerms(webSocket, termsSequence, Gamebase.getUserID(), contentsJsonObj) { e: GamebaseException? ->
                onTermsUpdated(callback, e)
            }
        }
    }

    /**
     * On success, hides the terms and saves the version. requestUpdateTerms removes the other keys
     * but leaves terms_version in place.
     */
    private fun onTermsUpdated(callback: GamebaseCallback?, e: GamebaseException?) {
        if (e.isSuccess()) {
            showTermsFlag.set(false)
            PreferencesUtil.putString("terms_version", termsVersion.get())
        }
        callback?.onCallback(e)
    }

    /**
     * The callback runs before the cleanup. On success, the pending sequence and payload are
     * cleared. On failure outside retry mode, they are kept, so the next auth token update sends
     * them again.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun requestUpdateTerms(
        webSocket: GamebaseWebSocket,
        termsSeq: Int,
        userId: String,
        contentObj: JSONObject,
        callback: GamebaseCallback? = null
    ) {
        CoroutineLauncher.launch("requestUpdateTerms()") {
            val e = suspendUpdateTerms(webSocket, termsSeq, userId, contentObj)
            callback?.onCallback(e)
            // After a success, the early return skips the retry-mode handling below.
            if (e.isSuccess()) {
                PreferencesUtil.remove("terms_sequence")
                PreferencesUtil.remove("terms_update_payload")
                updateTermsPayload.set(null)
                this@GamebaseTerms.termsSeq.set(-1)
                return@launch
            }
            // 서버로부터 약관 동의 결과를 받지 못한 상황(에러로 끝나거나 네트워크 문제로 결과가 오지 않은 경우)이라서
            // 저장된 약관 seq, 약관 버전, update terms payload를 클리어 처리한다.
            if (retryProcess.get()) {
                PreferencesUtil.remove("terms_sequence")
                PreferencesUtil.remove("terms_version")
                PreferencesUtil.remove("terms_update_payload")

                // retry 모드로 인한 update terms 처리가 종료되는 시점이다.
                // 더 이상 retryProcess는 false가 유지된다.(동의 재요청 등으로 인해 showTermsView가 호출되더라도...)
                retryProcess.set(false)
                // Listeners hear about a failed replay only in retry mode. They receive the
                // sequence and contents that were sent, together with the error.
                notifyListeners(termsSeq, contentObj, e!!)
            }
        }
    }

    /**
     * Checks run in this order: whether terms should be shown, whether a URL exists, and whether a
     * view is already open. Only then is the popup opened.
     */
    fun showTermsView(
        activity: Activity,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer>?
    ) {
        Logger.d(TAG, "showTermsView")

        // isForceShow overrides the launching flag. When nothing needs showing, the caller gets
        // isTermsUIOpened=false and no error.
        val shouldShow = showTermsFlag.get() || (configuration?.isForceShow == true)
        if (!shouldShow) {
            Logger.d(TAG, "Close terms view. Already agreed.")
            callback?.onCallback(createDataContainer(false, null), null)
            return
        }

        val showTermsUrl = termsUrl.get()
        if (showTermsUrl.isNullOrEmpty()) {
            // Reported with error code 2001 and this appended text.
            val errorDescription = "'showTermsFlag' is false or" + '\n' +
                "'launchingInfo' is null or" + '\n' +
                "the 'termsUrl' is not exist in 'launching.app.termsService'."
            Logger.w(TAG, "Terms URL error : $errorDescription")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(goModuleName, 2001, errorDescription)
            )
            return
        }

        if (termsViewOpened.get()) {
            val errorDescription = "Gamebase Terms WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
            Logger.w(TAG, "Close terms view : $errorDescription")
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(goModuleName, GamebaseError.UI_TERMS_ANDROID_DUPLICATED_VIEW, errorDescription)
            )
            return
        }

        // 중복 오픈 차단, 아래 closeView 처리에서만 false로 변경가능.
        termsViewOpened.set(true)
        // Fixed popup size of 340 by 286 dp. calcRule and style are passed to the builders
        // unchanged.
        val calcRule = 1
        val widthDp = 340
        val heightDp = 286
        val popupConfig: WebViewPopupConfiguration = WebViewPopupConfiguration.newBuilder()
            .setCalcRule(calcRule)
            .setWidthDp(widthDp)
            .setHeightDp(heightDp)
            .build()

        val style = 1
        // A fully transparent ARGB background.
        val defaultBackgroundColor = 0x00000000
        val isImmersionMode = false
        val webViewConfig = GamebaseWebViewConfiguration.newBuilder()
            .setStyle(style)
            .setBackgroundColor(defaultBackgroundColor)
            .setNavigationBarVisible(isImmersionMode)
            .enableFixedFontSize(configuration != null && configuration.isFixedFontSize)
            .enableAutoCloseByCustomScheme(false)
            .build()

        // Only redirects that start with this scheme are treated as an agreement.
        val agreedTerms = "gamebase://termsclose"
        // Back presses are ignored, so the popup cannot be dismissed that way.
        val backPressAction = BackPressAction.IGNORE
        val schemes = listOf(agreedTerms)
        // The close callback resets termsViewOpened, and the scheme callback handles the
        // agreement.
        WebViewStatic.showWebViewWithPopup(activity, termsUrl.get()!!, webViewConfig, popupConfig, backPressAction, { e ->
            onTermsViewClosed(callback, this, e)
        }, schemes, { redirectUrl, e ->
            handleTermsRedirect(agreedTerms, this, callback, activity, redirectUrl, e)
        })
    }

    /**
     * Pulls the "terms" string out of the response. A missing key produces UI_UNKNOWN_ERROR, and a
     * request failure passes its error straight through.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>?) {
        CoroutineLauncher.launch("suspendQueryTermsRequest()") {
            val queryTermsResult = suspendQueryTerms(webSocket, Gamebase.getUserID())
            when (queryTermsResult) {
                is CoroutineResult.ResultSuccess -> {
                    val response = queryTermsResult.value
                    Logger.v(TAG, "suspendQueryTermsRequest() response : $response")

                    val terms = try {
                        // The response text is parsed again as a JSON object.
                        JSONObject(response.toString()).getString("terms")
                    } catch (ignore: Exception) {
                        callback?.onCallback(null, GamebaseError.newErrorWithAppendMessage(goModuleName, GamebaseError.UI_UNKNOWN_ERROR, "The 'terms' key is not exist in response."))
                        return@launch
                    }
                    Logger.v(TAG, "terms : $terms")

                    callback?.onCallback(GamebaseQueryTermsResult.from(terms), null)
                }
                is CoroutineResult.ResultFailure -> {
                    callback?.onCallback(null, queryTermsResult.error)
                }
            }
        }
    }

    fun addApiListener(listener: TermsCallback) {
        apiListeners.add(listener)
    }

    fun isTermsViewOpened(): Boolean = termsViewOpened.get()

    fun clearApiListeners() {
        apiListeners.clear()
    }

    fun removeApiListener(listener: TermsCallback) {
        apiListeners.remove(listener)
    }

    /**
     * Replays a pending payload once a token carries a non-empty user ID, using the sequence
     * stored in termsSeq.
     */
    override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        updateTermsPayload.get()?.let {
            if (!authToken.userId.isNullOrEmpty()) {
                CoroutineLauncher.launch("onAuthTokenUpdate()") {
                    val contentObj = JSONObject(it)
                    requestUpdateTerms(webSocket, termsSeq.get(), authToken.userId, contentObj)
                }
            }
        }
    }

    /**
     * Must run before showTermsView. Otherwise termsUrl is null, and showTermsView fails unless it
     * returns early through the already-agreed path.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.termsUrl)
        showTermsFlag.set(launchingInfo.showTermsFlag)
    }

    companion object {
        private const val TAG = "GamebaseTerms"
        private const val goModuleName = "com.pridalio.android.gamebase.terms.GamebaseTerms"

        /**
         * Errors are reported only on failure. On a normal close the caller was already answered
         * through the redirect path, or gets no answer if none happened.
         */
        private fun onTermsViewClosed(callback: GamebaseDataCallback<GamebaseDataContainer>?, terms: GamebaseTerms, e: GamebaseException?) {
            if (e.isFailure()) {
                callback?.onCallback(null, e)
            }
            terms.termsViewOpened.set(false)
        }

        private fun handleTermsRedirect(schemeAgreedTerms: String, terms: GamebaseTerms, callback: GamebaseDataCallback<GamebaseDataContainer>?, activity: Activity, redirectUrl: String?, e: GamebaseException?) {
            if (!e.isSuccess()) {
                return
            }
            if (redirectUrl.isNullOrEmpty()) {
                return
            }
            if (!redirectUrl.startsWith(schemeAgreedTerms)) {
                return
            }

            // A malformed redirect URL or payload is ignored.
            try {
                // A URL without a query gives null here, which throws once assigned to a non-null
                // String. The catch below then swallows it.
                val query: String = URI(redirectUrl).query

                // "termsseq=3" becomes ("termsseq","3"). A pair with no '=' throws and is
                // swallowed, and anything after a second '=' is dropped.
                val queryMap = query.split("&").map {
                    val key = it.split("=")
                    key[0] to key[1]
                }

                val agreePush = queryMap.firstOrNull { it.first == "agreepush" }?.second
                val showTermsFlag = queryMap.firstOrNull { it.first == "showtermsflag" }?.second
                // A missing termsseq gives -1. A non-numeric value throws and is swallowed.
                val termsSeq = queryMap.firstOrNull { it.first == "termsseq" }?.second?.toInt() ?: -1
                val termsVersion = queryMap.firstOrNull { it.first == "termsversion" }?.second ?: ""
                // The value is URL-decoded and parsed as JSON. If it is missing, "{}" is used.
                val queryTerms = queryMap.firstOrNull { it.first == "queryterms" }?.second?.decodeUrl() ?: JSONObject().toString()
                val contents = JSONObject(queryTerms)

                Logger.v(TAG, "agreePush : $agreePush")
                Logger.v(TAG, "showTermsFlag : $showTermsFlag")
                Logger.v(TAG, "termsSeq : $termsSeq")
                Logger.v(TAG, "termsVersion : $termsVersion")
                Logger.v(TAG, "queryTerms : $queryTerms")
                Logger.v(TAG, "contents : $contents")

                setupUpdatePush(terms, showTermsFlag, termsSeq, termsVersion, contents, agreePush, callback, activity)
            } catch (ignore: Exception) {
            }
        }

        /**
         * Sends the parsed agreement through submitTerms and passes the result on to
         * onTermsWebViewResult.
         */
        private fun setupUpdatePush(terms: GamebaseTerms, showTermsFlag: String?, termsSeq: Int, termsVersion: String, contentsList: JSONObject, agreePush: String?, callback: GamebaseDataCallback<GamebaseDataContainer>?, activity: Activity) {
            terms.submitTerms(termsSeq, termsVersion, contentsList) { e ->
                onTermsWebViewResult(showTermsFlag, terms, agreePush, callback, activity, e)
            }
        }

        /**
         * Acts only on success. In that case, "true" or "false" updates the flag, and any other
         * value leaves it unchanged. The caller then gets isTermsUIOpened=true and the web view is
         * closed. On failure the popup stays open and the caller is not notified.
         */
        private fun onTermsWebViewResult(showTermsFlag: String?, terms: GamebaseTerms, agreePush: String?, callback: GamebaseDataCallback<GamebaseDataContainer>?, activity: Activity, e: GamebaseException?) {
            if (e.isSuccess()) {
                if (showTermsFlag == "true") {
                    terms.showTermsFlag.set(true)
                } else if (showTermsFlag == "false") {
                    terms.showTermsFlag.set(false)
                }
                val container = createDataContainer(true, agreePush)
                Logger.v(TAG, "GamebaseDataContainer : $container")
                callback?.onCallback(container, null)
                Gamebase.WebView.closeWebView(activity)
            }
        }

        /**
         * Example: createDataContainer(true, "…") gives {"isTermsUIOpened":true,"agreePush":"…"},
         * and adds a pushConfiguration object when PushConfiguration.from returns one.
         */
        private fun createDataContainer(showTermsUI: Boolean, agreePush: String?): GamebaseDataContainer {
            val dataJson = JSONObject().put("isTermsUIOpened", showTermsUI)
            if (agreePush != null) {
                dataJson.put("agreePush", agreePush)
                // PushConfiguration is parsed from a container that already holds agreePush. Its
                // three fields are copied into a nested object.
                PushConfiguration.from(GamebaseDataContainer(dataJson.toString()))?.let {
                    dataJson.put("pushConfiguration", JSONObject().also { pushConfigurationJson ->
                        pushConfigurationJson.put("pushEnabled", it.pushEnabled)
                        pushConfigurationJson.put("adAgreement", it.adAgreement)
                        pushConfigurationJson.put("adAgreementNight", it.adAgreementNight)
                    })
                }
            }
            return GamebaseDataContainer(dataJson.toString())
        }
    }
}
