package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration
import kotlin.jvm.JvmStatic

public class WebViewStatic {
    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper"
        private const val TAG = "GamebaseCoreWebViewStaticWrapper"

        /**
         * Closes the active WebView instance.
         * @param activity this is mandatory parameter.
         */
        @GamebaseCore.PublicApi
        @JvmStatic
        fun closeWebView(activity: Activity?) {
            // This call has no callback, so a null activity is reported only by a warning log and
            // nothing else happens.
            if (activity == null) {
                Logger.w(
                    TAG,
                    "closeWebView() : activity should not be null!"
                )
                return
            }
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().getWebViewManager().closeWebView(activity)
        }

        /**
         * Open a page of Web Browser.
         * @param activity this is mandatory parameter.
         * @param url the url will be open by Web Browser.
         */
        @GamebaseCore.PublicApi
        @JvmStatic
        fun openWebBrowser(activity: Activity?, url: String?) {
            // The url is checked before the activity, so when both are null only the url warning
            // is logged.
            if (url == null) {
                Logger.w(
                    TAG,
                    "openWebBrowser() : url should not be null!"
                )
                return
            }
            if (activity == null) {
                Logger.w(
                    TAG,
                    "openWebBrowser() : activity should not be null!"
                )
                return
            }
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().getWebViewManager().openWebBrowser(activity, url)
        }

        /**
         * Show a page of WebView.
         * @param activity this is mandatory parameter.
         * @param url the URL to load in the WebView.
         * @param configuration the parameters of the WebView. Refer to [GamebaseWebViewConfiguration].
         * @param onCloseCallback the callback will be called when a WebView is closed.
         * @param schemeList specifies a list of types of url scheme when user want to override WebViewClient.
         * @param onEvent the callback will be called when receiving an event message from a WebView.
         */
        @GamebaseCore.PublicApi
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String?>? = null,
            onEvent: GamebaseDataCallback<String?>? = null
        ) {
            // Fills in GO_BACK_OR_CLOSE, the same default the back-press variant declares.
            showWebViewWithBackPress(
                activity,
                url,
                configuration,
                BackPressAction.GO_BACK_OR_CLOSE,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Show a page of WebView.
         * @param activity this is mandatory parameter.
         * @param url the URL to load in the WebView.
         * @param configuration the parameters of the WebView. Refer to [GamebaseWebViewConfiguration].
         * @param backPressAction this specifies the action to execute with Back button press.
         * @param onCloseCallback the callback will be called when a WebView is closed.
         * @param schemeList specifies a list of types of url scheme when user want to override WebViewClient.
         * @param onEvent the callback will be called when receiving an event message from a WebView.
         */
        @GamebaseCore.PublicApi
        @JvmStatic
        fun showWebViewWithBackPress(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String?>? = null,
            onEvent: GamebaseDataCallback<String?>? = null
        ) {
            // Passes null for popupConfig, so every variant ends up in showWebViewWithPopup and is
            // validated in one place.
            showWebViewWithPopup(
                activity,
                url,
                configuration,
                null,
                backPressAction,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Show a page of WebView.
         * @param activity this is mandatory parameter.
         * @param url the URL to load in the WebView.
         * @param configuration the parameters of the WebView. Refer to [GamebaseWebViewConfiguration].
         * @param popupConfig the parameters of the WebView popup. Refer to [WebViewPopupConfiguration].
         * @param backPressAction this specifies the action to execute with Back button press.
         * @param onCloseCallback the callback will be called when a WebView is closed.
         * @param schemeList specifies a list of types of url scheme when user want to override WebViewClient.
         * @param onEvent the callback will be called when receiving an event message from a WebView.
         */
        @GamebaseCore.PublicApi
        @JvmStatic
        fun showWebViewWithPopup(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            popupConfig: WebViewPopupConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String?>? = null,
            onEvent: GamebaseDataCallback<String?>? = null
        ) {
            // Validation failures are delivered through onCloseCallback, the only callback here
            // that carries an error. The url is checked first, so when url and activity are both
            // null only code 7001 is reported.
            if (url == null) {
                Logger.w(
                    TAG,
                    "showWebView() : url should not be null!"
                )
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.WEBVIEW_INVALID_URL,
                        "showWebView() : url should not be null!",
                        IllegalArgumentException("url is null")
                    )
                )
                return
            }
            if (activity == null) {
                Logger.w(
                    TAG,
                    "showWebView() : activity should not be null!"
                )
                // A missing activity is reported with code 3, distinct from the url's 7001. Both
                // errors wrap an IllegalArgumentException as the cause.
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        GamebaseError.INVALID_PARAMETER,
                        "showWebView() : activity should not be null!",
                        IllegalArgumentException("activity is null")
                    )
                )
                return
            }
            // The core's activity is replaced only after both checks pass, so a rejected call
            // leaves it unchanged.
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().getWebViewManager().showWebView(
                activity,
                url,
                configuration,
                popupConfig,
                backPressAction,
                onCloseCallback,
                schemeList,
                onEvent
            )
        }

        /**
         * Passes view and url through unchanged. Nulls are not filtered here, and no activity is
         * stored.
         */
        @JvmStatic
        fun evaluateScript(view: WebView?, url: String?) {
            GamebaseCore.getInstance().getWebViewManager().processUserSchemeEvent(view, url)
        }

        /**
         * The decision is made entirely by the WebView manager. This wrapper adds no checks of its
         * own.
         */
        @JvmStatic
        fun isSchemeAllowed(url: String?): Boolean {
            return GamebaseCore.getInstance().getWebViewManager().isSchemeAllowed(url)
        }
    }
}
