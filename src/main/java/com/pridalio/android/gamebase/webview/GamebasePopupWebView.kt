/*
 * Shows a web page in a translucent dialog over the given activity, with the same navigation bar,
 * buttons and background as the full-screen web view, sized by a WebViewPopupConfiguration. The
 * constructor builds the views, shows the dialog and starts loading at once, so a popup is live as
 * soon as it is created. Each link goes through handleUrl; the back key, the close buttons, an
 * outside touch and a main-frame HTTP error all end in close(), which asks
 * Gamebase.WebView.closeWebView to close it. The closed flag makes the teardown in dismiss and the
 * close callback happen at most once.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.util2.dipToPixels
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.webviewintent.WebViewIntent
import java.util.Locale
import kotlin.math.min

/**
 * A web view shown in a dialog over the current activity, with a dimmed background. It is closed
 * through [Gamebase.WebView.closeWebView] (which pops it from the manager and calls [dismiss]);
 * [dismiss] calls the close callback once.
 */
class GamebasePopupWebView(
    private val activity: Activity,
    private val intent: WebViewIntent,
    private val configuration: WebViewPopupConfiguration,
    private val closeCallback: GamebaseCallback?,
    private val schemes: List<String>,
    private val schemeCallback: GamebaseDataCallback<String>?
) {
    /** Lets the popup's owner follow the page and resize the popup. */
    interface WebViewListener {
        /**
         * Mirrors the WebViewClient and WebChromeClient callbacks; shouldOverrideUrlLoading
         * returning true consumes the url before the http(s) check in handleUrl.
         */
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView?, url: String?)
        fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
        fun onProgressChanged(view: WebView?, newProgress: Int)

        /** New popup size in dp, or null to keep it. */
        fun onPopupSizeChanged(popup: View?, top: View?): Pair<Int, Int>?
    }

    /**
     * A full-window translucent dialog; the dimmed colour is painted on its window, around the
     * centered popup.
     */
    private val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
    private val popup: View = activity.layoutInflater.inflate(R.layout.activity_web_popup, null)
    private val frame = FrameLayout(activity)
    private val progress = ProgressBar(activity)
    /**
     * Property initializers and init run in declaration order, so the layout is inflated and the
     * web view found before init uses it; find throws if the layout lacks the view.
     */
    val webView: WebView = find(R.id.webview)
    /**
     * Set by the first dismiss so later calls return at once.
     */
    private var closed = false

    init {
        buildViews()
        dialog.setContentView(frame)
        dialog.window?.setBackgroundDrawable(ColorDrawable(configuration.dimmedBackgroundColor))
        // Not cancelable, so the dialog's own back handling never closes it; the key listener
        // below decides instead.
        dialog.setCancelable(false)
        // The listener returns true for both the down and the up event of the back key, so neither
        // reaches the dialog, but it acts only on the up event, so one press steps back or closes
        // once; with IGNORE the key is swallowed and nothing happens.
        dialog.setOnKeyListener { _, keyCode, event ->
            val back = keyCode == KeyEvent.KEYCODE_BACK
            if (back && event.action == KeyEvent.ACTION_UP && intent.backKeyAction != BackPressAction.IGNORE) {
                goBackOrClose()
            }
            back
        }
        dialog.show()
        val html = intent.htmlString
        // Inline HTML takes the intent url as its base, so relative links and the page's origin
        // resolve against it; otherwise the url itself is loaded.
        if (html != null) {
            webView.loadDataWithBaseURL(intent.url, html, "text/html", "UTF-8", null)
        } else {
            webView.loadUrl(intent.url)
        }
    }

    private fun <T : View> find(id: Int): T = popup.findViewById<T>(id)!!

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildViews() {
        val metrics = activity.resources.displayMetrics
        // DP converts the configured size to pixels and caps each side at the window, e.g. a width
        // that converts to 800 px on a 720 px wide display gives 720. Any other rule ignores
        // widthDp and heightDp and takes 90 % of each side, so 1080 x 1920 gives 972 x 1728.
        val (width, height) = if (configuration.calcRule == PopupWebViewCalcRule.DP) {
            min(configuration.widthDp.dipToPixels(activity), metrics.widthPixels) to min(configuration.heightDp.dipToPixels(activity), metrics.heightPixels)
        } else {
            metrics.widthPixels * WebViewPopupConfiguration.RATIO_PERCENT / 100 to
                    metrics.heightPixels * WebViewPopupConfiguration.RATIO_PERCENT / 100
        }
        val container = FrameLayout(activity)
        // Popup and holder get the same size; the outer frame fills the dialog and centers the
        // holder in it.
        container.addView(popup, FrameLayout.LayoutParams(width, height))
        frame.addView(container, FrameLayout.LayoutParams(width, height, Gravity.CENTER))
        // Only taps on the frame around the holder reach this listener and close the popup.
        if (configuration.isCloseOnTouchOutside) {
            frame.setOnClickListener { close() }
        }
        // Clickable so taps inside the popup are kept by the holder and never fall through to the
        // frame's close listener.
        container.isClickable = true

        find<View>(R.id.navigation_bar).apply {
            visibility = if (intent.isNavigationBarVisible) View.VISIBLE else View.GONE
            setBackgroundColor(intent.getNavigationBarColor(android.graphics.Color.LTGRAY))
        }
        find<TextView>(R.id.title_view).text = intent.titleText
        find<View>(R.id.back_button).apply {
            // INVISIBLE rather than GONE, so the hidden back button still keeps its space in the
            // bar.
            visibility = if (intent.isBackButtonVisible(true)) View.VISIBLE else View.INVISIBLE
            setOnClickListener { goBackOrClose() }
        }
        find<ImageView>(R.id.back_button_image).setImageResource(intent.backButtonImageResource)
        find<ImageView>(R.id.close_button_image).setImageResource(intent.closeButtonImageResource)
        find<View>(R.id.close_button).setOnClickListener { close() }
        find<View>(R.id.webview_parent).setBackgroundColor(intent.backgroundColor)

        // The floating button sits in the holder's top-left corner for TOP_LEFT and top-right for
        // any other position, inset by the offset on every side.
        if (configuration.isFloatingCloseButtonEnabled) {
            val size = configuration.floatingCloseButtonSizeDp.dipToPixels(activity)
            val gravity = Gravity.TOP or
                    if (configuration.floatingCloseButtonPosition == WebViewPopupFloatingCloseButtonPosition.TOP_LEFT) Gravity.LEFT else Gravity.RIGHT
            val button = ImageView(activity).apply {
                contentDescription = "Close"
                setImageResource(configuration.floatingCloseButtonImageResource)
                setOnClickListener { close() }
            }
            container.addView(button, FrameLayout.LayoutParams(size, size, gravity).apply {
                val offset = configuration.floatingCloseButtonOffsetDp.dipToPixels(activity)
                setMargins(offset, offset, offset, offset)
            })
        }
        // The spinner starts hidden and appears only while a page loads, and only when the
        // configuration asks for it.
        progress.visibility = View.GONE
        container.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        webView.setBackgroundColor(intent.backgroundColor)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (intent.isFixedFontSize) {
            // A text zoom of 100 keeps the page's fonts from following the system font scale.
            webView.settings.textZoom = 100
        }
        webView.webViewClient = object : WebViewClient() {
            // Only the string form is overridden; WebViewClient's request form forwards to it by
            // default, so navigations reach handleUrl.
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(view, url)

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // The configured timeout job is started when a page begins and cancelled when it
                // finishes or the popup is dismissed.
                configuration.customTimeoutJob?.start()
                if (configuration.isShowProgressOnLoading) progress.visibility = View.VISIBLE
                configuration.webViewListener?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                configuration.customTimeoutJob?.cancel()
                progress.visibility = View.GONE
                configuration.webViewListener?.onPageFinished(view, url)
                // After a page loads the listener may return a new size in dp; the holder, still
                // centered, and the popup are both re-laid out at that size in pixels.
                configuration.webViewListener?.onPopupSizeChanged(popup, frame)?.let { (w, h) ->
                    container.layoutParams = FrameLayout.LayoutParams(w.dipToPixels(activity), h.dipToPixels(activity), Gravity.CENTER)
                    popup.layoutParams = FrameLayout.LayoutParams(w.dipToPixels(activity), h.dipToPixels(activity))
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // Only when configured, and only for the main frame, so a failing image or script
                // request on the page leaves the popup open.
                if (configuration.isCloseOnHttpError && request?.isForMainFrame == true) {
                    Logger.w(TAG, "HTTP error ${errorResponse?.statusCode} : ${request.url}")
                    close()
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                configuration.webViewListener?.onProgressChanged(view, newProgress)
            }
        }
    }

    /** Same order as the full-screen web view: own schemes, web protocols, listener, then http(s). */
    internal fun handleUrl(view: WebView, url: String): Boolean {
        Logger.d(TAG, "handleUrl($url)")
        val lowerUrl = url.lowercase(Locale.ROOT)
        if (schemeCallback != null && schemes.any { lowerUrl.startsWith(it) }) {
            schemeCallback.onCallback(url, null)
            // The callback runs before the auto-close, so the game sees the url before the close
            // callback fires.
            if (intent.isAutoCloseByCustomScheme) {
                close()
            }
            return true
        }
        // With no protocols on the intent the result is null, which the == true check treats as
        // not handled.
        if (intent.webProtocols?.shouldHandleCustomScheme(activity, view, url) == true) {
            return true
        }
        if (configuration.webViewListener?.shouldOverrideUrlLoading(view, url) == true) {
            return true
        }
        // A url with no scheme or any scheme other than http and https is consumed so the web view
        // never loads it; http(s) returns false and loads in place.
        val scheme = Uri.parse(url).scheme
        return !("http".equals(scheme, true) || "https".equals(scheme, true))
    }

    private fun goBackOrClose() {
        // Back steps through the page history first and closes only from the first page.
        if (webView.canGoBack()) webView.goBack() else close()
    }

    /** A user's close goes through the manager, so its stack stays in step. */
    private fun close() {
        Gamebase.WebView.closeWebView(activity)
    }

    fun dismiss() {
        if (closed) return
        closed = true
        // A pending timeout is cancelled with the popup, the dialog is dismissed only if still
        // showing, and the web view is destroyed before the close callback runs.
        configuration.customTimeoutJob?.cancel()
        if (dialog.isShowing) dialog.dismiss()
        webView.destroy()
        closeCallback?.onCallback(null)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs; the popup does not act on activity results.
        Logger.d(TAG, "onActivityResult($requestCode, $resultCode)")
    }

    companion object {
        private const val TAG = "GamebasePopupWebView"
    }
}
