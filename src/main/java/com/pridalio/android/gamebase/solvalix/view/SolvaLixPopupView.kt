/*
 * Shows one image notice page as a popup web view built from an inline HTML page, and turns taps
 * on its links into actions. show() registers this view with CallbackRegistry under sessionIndex,
 * reads the timeout from that session's configuration and opens the popup. Its close callback
 * unregisters the view and reports the stored timeout error ahead of the close error. The listener
 * intercepts the click and never-show-today links, and every way out goes through hide(), which
 * closes the web view on the main thread.
 */
package com.pridalio.android.gamebase.solvalix.view

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.WebViewStatic
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.CLICK_TYPE_OPEN_URL
import com.pridalio.android.gamebase.solvalix.data.ONE_DAY_MILLI_SECONDS
import com.pridalio.android.gamebase.solvalix.data.SCHEME_CLICK
import com.pridalio.android.gamebase.solvalix.data.SCHEME_DISMISS
import com.pridalio.android.gamebase.solvalix.data.SCHEME_NEVER_SHOW_TODAY
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.util.addNextPopupTime
import com.pridalio.android.gamebase.webview.BackPressAction
import com.pridalio.android.gamebase.webview.GamebasePopupWebView
import helper.NextPopupTimeInfo
import session.CallbackRegistry
import solvalix.webview.PopupWebViewManager

/**
 * One image notice page in a popup web view: the image (a tap runs the page's click action) over
 * a footer of [footerHeight] px with "never show today" and "close". [closeCallback] gets null
 * when the user closed it, or the error that ended it (6901 when the page did not load in the
 * configured timeout).
 */
class SolvaLixPopupView(
    private val activity: Activity,
    private val sessionIndex: Long,
    private val page: SolvaLixInfo.PageInfo,
    private val footerHeight: Int,
    private val solvaLixRefreshTime: Long?,
    private val closeCallback: (GamebaseException?) -> Unit
) : SolvaLixView {
    /**
     * Only the timeout job sets this, so a page that timed out reports that error even if closing
     * reports another.
     */
    private var error: GamebaseException? = null

    override fun getNoticeType() = SolvaLixType.POPUP

    override fun show() {
        CallbackRegistry.setSolvaLixView(sessionIndex, this)
        val configuration = CallbackRegistry.getConfiguration(sessionIndex)
        val timeoutJob = createWebViewTimeoutJob(configuration.timeout, DOMAIN) { exception ->
            error = exception
            hide()
        }
        // A missing image size falls back to DEFAULT_SIZE on each side, and the footer is added to
        // the height: a 400x600 image with a 100 px footer asks for 400x700.
        val width = page.imageInfo?.width ?: DEFAULT_SIZE
        val height = (page.imageInfo?.height ?: DEFAULT_SIZE) + footerHeight
        val popupConfiguration = PopupWebViewManager.createPopupConfiguration(
            width, height, Color.TRANSPARENT, listener, timeoutJob
        )
        // The page goes in as a base64 data URL, and NO_WRAP keeps line breaks out of the URL.
        WebViewStatic.showWebViewWithPopup(
            activity,
            "data:text/html;base64," + Base64.encodeToString(buildPage().toByteArray(), Base64.NO_WRAP),
            PopupWebViewManager.createWebViewConfiguration(),
            popupConfiguration,
            BackPressAction.GO_BACK_OR_CLOSE,
            { closeError ->
                CallbackRegistry.setSolvaLixView(sessionIndex, null)
                closeCallback(error ?: closeError)
            }
        )
    }

    /** Posted, so whoever hides it first finishes its own bookkeeping (e.g. ending the session). */
    override fun hide() {
        Handler(Looper.getMainLooper()).post { Gamebase.WebView.closeWebView(activity) }
    }

    private val language get() = GamebaseSystemInfo.getInstance().gamebaseLanguage

    /**
     * The image is fitted to the height left after the footer (100% minus footerHeight px), so the
     * footer stays visible. The labels use the Gamebase language at the moment the page is built.
     */
    private fun buildPage(): String =
        "<html><body style=\"margin:0;background:#FFFFFF;font-family:sans-serif\">" +
            "<a href=\"$SCHEME_CLICK\"><img src=\"${page.path}\" alt=\"notice\" " +
            "style=\"display:block;width:100%;height:calc(100% - ${footerHeight}px);object-fit:contain\"></a>" +
            "<div style=\"height:${footerHeight}px;display:flex;justify-content:space-between;align-items:center\">" +
            "<a href=\"$SCHEME_NEVER_SHOW_TODAY\">${language.getLocalizedStringValue("solvalix_never_show_today_label")}</a>" +
            "<a href=\"$SCHEME_DISMISS\">${language.getLocalizedStringValue("common_close_button")}</a></div>" +
            "</body></html>"

    private val listener = object : GamebasePopupWebView.WebViewListener {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
        override fun onPageFinished(view: WebView?, url: String?) {}
        override fun onProgressChanged(view: WebView?, newProgress: Int) {}
        override fun onPopupSizeChanged(popup: View?, top: View?): Pair<Int, Int>? = null

        // Scheme matching ignores case. Returning true stops the web view from loading an
        // intercepted link, and any other URL returns false and loads as usual.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger.d(TAG, "shouldOverrideUrlLoading($url)")
            when {
                url.equals(SCHEME_NEVER_SHOW_TODAY, ignoreCase = true) -> {
                    // A refresh time from the server wins; otherwise it is now plus one day. The
                    // time is stored under the POPUP type, keyed by this notice's id, before the
                    // popup closes.
                    val nextTime = solvaLixRefreshTime ?: (System.currentTimeMillis() + ONE_DAY_MILLI_SECONDS)
                    addNextPopupTime(SolvaLixType.POPUP, NextPopupTimeInfo(page.solvaLixId, nextTime))
                    hide()
                }
                url.equals(SCHEME_CLICK, ignoreCase = true) -> onClick()
                else -> return false
            }
            return true
        }
    }

    private fun onClick() {
        // A page without a click scheme ignores taps and stays open.
        if (page.clickScheme.isNullOrEmpty()) {
            return
        }
        // For open-URL clicks the close is queued first and the URL is opened in a later
        // main-thread post. Other click types go to notifyClosed, whose callback hides the popup
        // and passes the exception to the session's close callback.
        if (page.clickType == CLICK_TYPE_OPEN_URL) {
            hide()
            Handler(Looper.getMainLooper()).post { PopupWebViewManager.openClickScheme(activity, page.clickScheme, TAG) }
        } else {
            PopupWebViewManager.notifyClosed(sessionIndex, page.clickScheme, true) { exception ->
                hide()
                CallbackRegistry.invokeCloseCallback(sessionIndex, exception)
            }
        }
    }

    companion object {
        private const val TAG = "SolvaLixPopupView"
        private const val DOMAIN = "com.pridalio.android.gamebase.solvalix.SolvaLixPopupView"
        private const val DEFAULT_SIZE = 300
    }
}
