package com.pridalio.android.gamebase

import android.app.Activity
import android.webkit.WebView

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.WebViewPopupConfiguration

/**
 * Static entry points that check their arguments and forward web view requests
 * to the web view controller held by [GamebaseCore].
 */
class GamebaseCoreWebViewStaticWrapper {
    companion object {
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseCoreWebViewStaticWrapper"
        private const val TAG = "GamebaseCoreWebViewStaticWrapper"

        @GamebaseCore.InternalApi
        @JvmStatic
        fun closeWebView(activity: Activity?) {
            // A null activity is only logged, and nothing is forwarded.
            if (activity == null) {
                Logger.w(TAG, "closeWebView() : activity should not be null!")
                return
            }
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().webViewController?.closeWebView(activity)
        }

        @GamebaseCore.InternalApi
        @JvmStatic
        fun openWebBrowser(activity: Activity?, url: String?) {
            // Unlike showWebViewWithPopup, a missing argument is only logged, since there is no
            // callback to report it to.
            if (url == null) {
                Logger.w(TAG, "openWebBrowser() : url should not be null!")
                return
            }
            if (activity == null) {
                Logger.w(TAG, "openWebBrowser() : activity should not be null!")
                return
            }
            GamebaseCore.getInstance().setActivity(activity)
            GamebaseCore.getInstance().webViewController?.openWebBrowser(activity, url)
        }

        @GamebaseCore.InternalApi
        @JvmStatic
        fun showWebView(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // Same as showWebViewWithBackPress with BackPressAction.GO_BACK_OR_CLOSE.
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

        @GamebaseCore.InternalApi
        @JvmStatic
        fun showWebViewWithBackPress(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // A null popupConfig is forwarded, so the controller gets no popup settings.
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

        @GamebaseCore.InternalApi
        @JvmStatic
        fun showWebViewWithPopup(
            activity: Activity?,
            url: String?,
            configuration: GamebaseWebViewConfiguration? = null,
            popupConfig: WebViewPopupConfiguration? = null,
            backPressAction: BackPressAction = BackPressAction.GO_BACK_OR_CLOSE,
            onCloseCallback: GamebaseCallback? = null,
            schemeList: List<String>? = null,
            onEvent: GamebaseDataCallback<String>? = null
        ) {
            // The url is checked before the activity, so when both are null only the url error
            // (domain DOMAIN, code 7001) reaches onCloseCallback.
            if (url == null) {
                Logger.w(TAG, "showWebView() : url should not be null!")
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        7001,
                        "showWebView() : url should not be null!",
                        IllegalArgumentException("url is null")
                    )
                )
                return
            }
            if (activity == null) {
                Logger.w(TAG, "showWebView() : activity should not be null!")
                onCloseCallback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        DOMAIN,
                        3,
                        "showWebView() : activity should not be null!",
                        IllegalArgumentException("activity is null")
                    )
                )
                return
            }
            // The activity is stored on GamebaseCore before forwarding, even if no web view
            // controller is set.
            GamebaseCore.getInstance().setActivity(activity)
            // When no web view controller is set, nothing is shown and onCloseCallback is never
            // invoked, so a caller waiting on it gets no answer.
            GamebaseCore.getInstance().webViewController?.showWebView(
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

        @JvmStatic
        fun notifyWebView(view: WebView?, url: String?) {
            // No null checks and no setActivity here; view and url are passed through as given.
            GamebaseCore.getInstance().webViewController?.notifyWebView(view, url)
        }
    }
}
