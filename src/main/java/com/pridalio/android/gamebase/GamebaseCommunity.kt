/*
 * Opens a community web page in a popup and builds the URL it shows. openCommunity takes a
 * single-view flag, waits for requestCommunityURL, then shows the popup on the main thread and
 * clears the flag when the popup closes or any step fails. requestCommunityURL returns a forced
 * URL as it is, or gets a short-term ticket when a user ID is given and passes it to
 * buildCommunityURL. buildCommunityURL joins the base URL from the latest launching info with
 * system, ticket and caller parameters. The popup size comes from calculatePopupSize, both on
 * creation and on every size change, and keeps a 1.85 ratio between its long and short sides.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.community.CommunityConfiguration
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.ticket.requestShortTermTicket
import com.pridalio.android.gamebase.util.runOnUiThread
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import com.pridalio.android.gamebase.webview.WebViewPopupFloatingCloseButtonPosition
import gamebase.util.appendQuery
import gamebase.util.buildQueryString
import gamebase.util.getWindowDecorSize
import gamebase.util.pxToDpRounded
import gamebase.util.urlEncodeIfNeeded
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import module.AbstractGamebaseModule
import org.json.JSONObject

/**
 * The web socket is used only to request the short-term ticket when a user ID is given.
 */
internal class GamebaseCommunity(private val mWebSocket: GamebaseWebSocket) : AbstractGamebaseModule() {
    
    /**
     * Holds the community URL from the most recent launching info; it stays null until the first
     * update, and requestCommunityURL reads whatever value is current when it runs.
     */
    private var launchingCommunityUrl: String? = null
    
    /**
     * Allows only one community view at a time. It is set when an open starts and cleared when
     * that open fails or in the popup's close callback. A second open while it is set fails with 6933.
     */
    private val isOpenedCommunityView = AtomicBoolean(false)
    
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // launchingInfo가 null일 경우 처리는 requestCommunityURL 메시드에서 책임을 지도록 한다.
        launchingCommunityUrl = launchingInfo.communityUrl
    }

    /**
     * 토스트센터(커뮤니티) WebView 를 화면에 표시합니다.
     *
     * userId가 필요한 기능을 사용할 경우에는 인증, launching이 정상적으로 되어 있는 것을 전제로 한다.
     *
     * @param activity Activity 객체
     * @param userId Gamebase userId (optional)
     * @param configuration 커뮤니티 설정
     * @param onCloseCallback 토스트센터(커뮤니티) 닫힐 때 콜백
     */
    fun openCommunity(
        activity: Activity,
        userId: String? = null,
        configuration: CommunityConfiguration,
        onCloseCallback: GamebaseCallback
    ) {
        CoroutineLauncher.launch("GamebaseCommunity.openCommunity") {
            // compareAndSet makes checking and taking the flag one step, so two opens started at
            // the same time cannot both pass; the one that loses gets the duplicated-view error
            // and leaves the flag as it was.
            if (!isOpenedCommunityView.compareAndSet(false, true)) {
                Logger.w("GamebaseCommunity", "Close community view : " +
                        "Gamebase Community WebView is already shown. Try to make and show it again. " +
                        "The multiple web views are not allowed.")
                runOnUiThread {
                    onCloseCallback.onCallback(
                        GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.GamebaseCommunity",
                            GamebaseError.UI_COMMUNITY_FAIL_ANDROID_DUPLICATED_VIEW,
                            "Gamebase Community WebView is already shown. Try to make and show it again. " +
                                    "The multiple web views are not allowed.")
                    )
                }
                return@launch
            }
            
            // Turns the callback of requestCommunityURL into a suspending call, so that the URL
            // and the error come back as one pair. Every path of requestCommunityURL calls back
            // exactly once, which resumes this coroutine once.
            val (communityUrl, exception) = suspendCoroutine<Pair<String?, GamebaseException?>> {
                requestCommunityURL(userId, configuration) { url, e -> it.resume(url to e) }
            }
            // A failed URL request must release the flag before returning, or every later open
            // would be refused as a duplicate.
            if (exception.isSuccess().not()) {
                Logger.w("GamebaseCommunity", "Close community view : $exception")
                isOpenedCommunityView.set(false)
                runOnUiThread {
                    onCloseCallback.onCallback(exception)
                }
                return@launch
            }
            
            // A successful request can still return no URL, for example a forced URL set to an
            // empty string is not used, but a null base URL is caught earlier. This case also
            // releases the flag and reports an invalid-URL error.
            if (communityUrl.isNullOrEmpty()) {
                val err = GamebaseException(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    GamebaseError.UI_COMMUNITY_FAIL_INVALID_URL,
                    "Community URL is empty!"
                )
                Logger.w("GamebaseCommunity", "Close community view : $err")
                isOpenedCommunityView.set(false)
                runOnUiThread {
                    onCloseCallback.onCallback(err)
                }
                return@launch
            }
            // A popup is a dialog, so it is made on the main thread.
            Handler(Looper.getMainLooper()).post { WebViewStatic.showWebViewWithPopup(
                activity = activity,
                url = communityUrl,
                configuration = createWebViewConfiguration(),
                popupConfig = createPopupConfiguration(activity, configuration.backgroundColor),
                backPressAction = BackPressAction.GO_BACK_OR_CLOSE,
                onCloseCallback = { error ->
                    isOpenedCommunityView.set(false)
                    Logger.w("GamebaseCommunity", "Close community view${if (error == null) " : succeeded" else " : $error"}")
                    runOnUiThread {
                        // The flag is cleared before this callback is posted, so the caller can
                        // open the community again from inside it. A null error means the popup
                        // closed normally, which is logged as succeeded.
                        onCloseCallback.onCallback(error)
                    }
                },
                schemeList = null,
                onEvent = null
            ) }
        }
    }

    /**
     * 토스트센터(커뮤니티) WebView 없이 토스트센터(커뮤니티) URL 만 알고 싶을 경우 사용한다.
     *
     * userId가 필요한 기능을 사용할 경우에는 인증이 정상적으로 되어 있는 것을 전제로 한다.
     *
     * @param userId Gamebase userId (optional)
     * @param configuration 커뮤니티 설정
     * @param callback URL 요청 결과에 대한 콜백
     */
    internal fun requestCommunityURL(
        userId: String? = null,
        configuration: CommunityConfiguration,
        callback: GamebaseDataCallback<String?>
    ) {
        // Logs only the configuration, not the user ID or the ticket.
        Logger.d("GamebaseCommunity", "requestCommunityURL($configuration)")
        
        CoroutineLauncher.launch("GamebaseCommunity.requestCommunityURL") {
            // A non-empty forced URL is returned as given. It skips the ticket request, the
            // launching URL, the additional path and all query parameters, and the callback runs
            // on the coroutine's thread rather than being posted to the UI thread.
            if (configuration.forcedURL.isNullOrEmpty().not()) {
                callback.onCallback(configuration.forcedURL, null)
                return@launch
            }
            
            val params = hashMapOf<String, String>()
            
            // The ticket step runs only for a non-empty user ID. Without one, the URL carries no
            // ticket, purpose or userId parameters.
            if (userId.isNullOrEmpty().not()) {   // userId가 필요한 기능을 사용할 경우
                // ticket 요청
                val shortTermsTicketRequestInfo = ShortTermsTicketRequestInfo(
                    userId,
                    "OpenCommunity",
                    10
                )
                // On failure, the ticket error is wrapped in a short-term-ticket error code, so
                // the caller sees that error and not a URL error.
                val (ticket, err) = requestShortTermTicket(mWebSocket, shortTermsTicketRequestInfo)
                if (err.isSuccess().not()) {
                    Logger.d("GamebaseCommunity", "Community URL error : $err")
                    runOnUiThread { callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCommunity", GamebaseError.UI_COMMUNITY_FAIL_ISSUE_SHORT_TERM_TICKET, err)) }
                    return@launch
                }

                // These three entries are merged after the system parameters in buildCommunityURL,
                // so they replace any system key with the same name.
                params["ticket"] = ticket!!
                params["purpose"] = "OpenCommunity"
                params["userId"] = userId
            }
    
            // The base URL is read from the field at this moment, so launching info that arrives
            // later does not affect a request that has already reached here.
            buildCommunityURL(launchingCommunityUrl, configuration, params) { url, exception ->
                callback.onCallback(url, exception)
            }
        }
    }
    
    /**
     * WebView 속성 설정
     */
    private fun createWebViewConfiguration(): GamebaseWebViewConfiguration = GamebaseWebViewConfiguration.newBuilder()
        .setStyle(1)
        .setBackgroundColor(Color.WHITE)
        .setNavigationBarVisible(false)
        .setReloadOnRotate(true)
        .build()
    
    /**
     * WebViewPopup 속성 설정
     *
     * @param dimmedBackgroundColor : 뒷배경 색을 설정한다.
     */
    private fun createPopupConfiguration(activity: Activity, dimmedBackgroundColor: Int): WebViewPopupConfiguration {
        // The size is computed in pixels from the window decor size and converted to rounded dp,
        // because the popup builder takes dp.
        val windowDecorSize = getWindowDecorSize(activity)
        val calculatedCommunitySize = calculatePopupSize(windowDecorSize)
        val popupWidthPx = calculatedCommunitySize.first
        val popupHeightPx = calculatedCommunitySize.second
        
        return WebViewPopupConfiguration.newBuilder()
            .setCalcRule(1)
            .setWidthDp(popupWidthPx.pxToDpRounded(activity))
            .setHeightDp(popupHeightPx.pxToDpRounded(activity))
            .setDimmedBackgroundColor(dimmedBackgroundColor)
            .enableFloatingCloseButton(true)
            .setFloatingCloseButtonImageResource(R.drawable.gamebase_community_close_button_image)
            .setFloatingCloseButtonPosition(WebViewPopupFloatingCloseButtonPosition.TOP_RIGHT)
            .setFloatingCloseButtonSizeDp(24)
            .setFloatingCloseButtonOffsetDp(8)
            .setWebViewListener(object : GamebasePopupWebView.WebViewListener {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
                override fun onPageFinished(view: WebView?, url: String?) {}
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false
                override fun onProgressChanged(view: WebView?, newProgress: Int) {}
                
                // Called when the popup's layout changes, for example on rotation. The size is
                // computed again from the current decor size with the same rule used at creation,
                // and null is returned if either view is missing.
                override fun onPopupSizeChanged(popup: View?, top: View?): Pair<Int, Int>? {
                    if ((popup == null) || (top == null)) {
                        return null
                    }
                    
                    val recalculatedCommunitySize = calculatePopupSize(getWindowDecorSize(activity))
                    val widthPx = recalculatedCommunitySize.first
                    val heightPx = recalculatedCommunitySize.second
                    
                    Logger.v("GamebaseCommunity", "re-calculated size: ($widthPx, $heightPx)")
                    
                    return widthPx.pxToDpRounded(activity) to heightPx.pxToDpRounded(activity)
                }
            })
            .build()
    }
    
    /**
     * 커뮤니티 URL을 만든다.
     */
    private fun buildCommunityURL(
        communityUrl: String?,
        configuration: CommunityConfiguration,
        additionalParams: Map<String, String>,
        callback: GamebaseDataCallback<String>
    ) {
        val additionalURL = configuration.additionalURL
        // The additional path is appended only when a base URL exists. A null base URL stays null
        // even if additionalURL is set, and it then ends in the invalid-URL error below.
        val url = if (communityUrl != null && additionalURL != null) communityUrl + additionalURL else communityUrl
        if (url.isNullOrEmpty()) {
            Logger.w("GamebaseCommunity", "Community URL error : " +
                    "LaunchingInfo is null or the 'Community URL' is not set on Gamebase console.")
            // This error path calls back at once on the calling thread, before any coroutine is
            // launched.
            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseCommunity",
                    GamebaseError.UI_COMMUNITY_FAIL_INVALID_URL,
                    "LaunchingInfo is null or the 'Community URL' is not set on Gamebase console."
                )
            )
            return
        }
    
        CoroutineLauncher.launch("GamebaseCommunity.requestCommunityURLInternal") {
            val params: MutableMap<String, String> = buildSystemParams(GamebaseSystemInfo.getInstance(), configuration)
            // Later putAll calls overwrite earlier keys, so the order is system info, then ticket
            // parameters, then the caller's additional parameters. Caller entries with an empty
            // key are dropped, and empty values are kept.
            params.putAll(additionalParams)
            
            params.putAll(
                configuration.additionalParameters
                    .filter { it.key.isNotEmpty() }
                    .map { it.key.urlEncodeIfNeeded() to it.value.ifEmpty { "" }.urlEncodeIfNeeded() }
            )
            
            // The map is a HashMap, so the order of parameters in the query string is not fixed.
            val fullUrl = url.appendQuery(params.buildQueryString())
            // The query may carry the login ticket, so only the base URL is logged.
            Logger.d("GamebaseCommunity", "Community URL : $url")
    
            // Report URLs that are too long
            if (fullUrl.length > 7446) {
                // The URL is only reported, with its length, and is still returned to the caller
                // unchanged.
                reportInternalLog(
                    "GamebaseCommunity.requestCommunityURLInternal",
                    "Request URL is too long.",
                    null,
                    JSONObject().put("URL", fullUrl).put("length", fullUrl.length)
                )
            }
    
            // The success result is posted to the UI thread, so openCommunity resumes only after
            // the UI thread runs this block.
            runOnUiThread {
                callback.onCallback(fullUrl, null)
            }
        }
    }
    
    /**
     * 시스템 정보를 포함한 파라미터를 만든다.
     */
    private fun buildSystemParams(gamebaseSystemInfo: GamebaseSystemInfo, configuration: CommunityConfiguration?): HashMap<String, String> {
        // Every value is URL-encoded here, before the query string is built. storeCode is added
        // only when it is non-null, and extraData only when it is non-empty, as a JSON string.
        return hashMapOf<String, String>().apply {
            // 스토어 코드
            gamebaseSystemInfo.storeCode?.let {
                put("storeCode", it.urlEncodeIfNeeded())
            }
            // 게임 버전
            put("clientVersion", gamebaseSystemInfo.appVersion.toString().urlEncodeIfNeeded())
            // sdkVersion
            put("sdkVersion", gamebaseSystemInfo.sdkVersion.urlEncodeIfNeeded())
            // 기기 모델
            put("deviceModel", gamebaseSystemInfo.deviceModel.toString().urlEncodeIfNeeded())
            // OS 버전
            put("osVersion", gamebaseSystemInfo.osVersion.urlEncodeIfNeeded())
            // 사용자의 디바이스 국가 코드
            put("deviceCountryCode", gamebaseSystemInfo.countryCodeOfDevice.urlEncodeIfNeeded())
            // sim 국가 코드
            put("usimCountryCode", gamebaseSystemInfo.countryCodeOfUSIM.urlEncodeIfNeeded())
            // osCode is read from the GamebaseSystemInfo singleton, not from the
            // gamebaseSystemInfo parameter.
            put("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.urlEncodeIfNeeded())
            // 토스트센터(커뮤니티): 게임별 추가 요청 정보 제공
            if ((configuration?.extraData.isNullOrEmpty()).not()) {
                put("extraData", JsonUtil.toJson(configuration!!.extraData).urlEncodeIfNeeded())
            }
        }
    }
    
    /**
     * 커뮤니티 Popup 사이즈를 계산한다.
     *
     * @param screenSize Window 크기
     */
    private fun calculatePopupSize(screenSize: Point): Pair<Float, Float> {
        // Worked example for 1920x1080: landscape with ratio 1.78, below 1.85, so width = 1536 and
        // height ≈ 830.3. For 2400x1080 the ratio is 2.22, so height = 864 and width = 1598.4.
        val decorWidth = screenSize.x.toFloat()
        val decorHeight = screenSize.y.toFloat()
        
        var communityWidth: Float
        var communityHeight: Float
        // A square window is not wider than it is tall, so it goes to the portrait branch. For
        // 1000x1000 the ratio is 1, so height = 800 and width ≈ 432.4.
        if (decorWidth > decorHeight) {
            Logger.v("GamebaseCommunity", "Landscape mode")
            // The side that would overflow decides the base. A window narrower than 1.85 is sized
            // from 80% of its width, and a wider one from 80% of its height. 0.5405405 is about 1
            // / 1.85, so both branches give the same shape.
            if (decorWidth / decorHeight < 1.85F) {
                Logger.v("GamebaseCommunity", "Case1. 가로모드(width가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                communityWidth = decorWidth * 0.8F
                communityHeight = communityWidth * 0.5405405F
            } else {
                Logger.v("GamebaseCommunity", "Case2. 가로모드(width가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                communityHeight = decorHeight * 0.8F
                communityWidth = communityHeight * 1.85F
            }
        } else {
            Logger.v("GamebaseCommunity", "Portrait mode")
            // Mirrors the landscape rule: 1080x1920 gives height = 1536 and width ≈ 830.3, and
            // 1080x2400 gives width = 864 and height = 1598.4. A 0x0 window makes 0/0 NaN, the
            // comparison is false, and the result is 0 by 0.
            if (decorHeight / decorWidth < 1.85F) {
                Logger.v("GamebaseCommunity", "Case3. 세로모드(height가 더 길다) + 세로 비율이 짧음 : 세로 기준")
                communityHeight = decorHeight * 0.8F
                communityWidth = communityHeight * 0.5405405F
            } else {
                Logger.v("GamebaseCommunity", "Case4. 세로모드(height가 더 길다) + 가로 비율이 짧음 : 가로 기준")
                communityWidth = decorWidth * 0.8F
                communityHeight = communityWidth * 1.85F
            }
        }

        Logger.v("GamebaseCommunity", "Community size : ($communityWidth / $decorWidth, $communityHeight / $decorHeight)")

        // The pair is (width, height) in pixels, as Floats that are not rounded. Callers round
        // them when converting to dp.
        return communityWidth to communityHeight
    }
    
}
