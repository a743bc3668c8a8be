/*
 * Runs a login page in a WebView and returns the outcome to the calling activity through
 * setResult. onCreate reads the intent extras, styles the title bar, installs LoginWebViewClient
 * and loads the "url" extra. The client watches every navigation for a prefix match on the
 * "serviceCallbackUrl" extra. On a match, handleRedirectUrl reads the query parameters and
 * finishes with RESULT_OK and the credentials. A load error on the login page itself finishes with
 * RESULT_FIRST_USER, and the close button or back finishes with RESULT_CANCELED. The activity
 * fields loginUrl, serviceCallbackUrl and progress are shared by the activity and its inner
 * client.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

import java.net.URI

import loading.LoadingIndicator

open class MemberWebViewLoginActivity : Activity() {
    /**
     * Open so a subclass can supply a different drawable, which onCreate sets as the close button
     * image background.
     */
    open val closeIconResId: Int
        get() = R.drawable.gamebase_webview_browser_close_button

    /**
     * Set from the "url" extra in onCreate; the client compares it against failing URLs, and the
     * cancel and error results echo it back.
     */
    private var loginUrl: String? = null
    /**
     * Prefix that marks the end of the login flow; while it is null, no navigation is intercepted.
     */
    private var serviceCallbackUrl: String? = null

    /**
     * Shown in onCreate and hidden when a page finishes or when the activity finishes through
     * setResultAndFinish.
     */
    private var progress: LoadingIndicator? = null

    /**
     * Inner so it can read the activity's URLs and call its finish methods.
     */
    inner class LoginWebViewClient : WebViewClient() {
        /**
         * Maps a WebViewClient error constant to a name and description; a code not listed keeps
         * the ERROR_NOT_DEFINED defaults.
         */
        private fun reportWebError(errorCode: Int, errorDesc: String, failingUrl: String?) {
            var errorType = "ERROR_NOT_DEFINED"
            var errorDescription = "Not defined in WebViewClient.java"

            when (errorCode) {
                ERROR_AUTHENTICATION -> {
                    errorType = "ERROR_AUTHENTICATION"
                    errorDescription = "User authentication failed on server"
                }
                ERROR_BAD_URL -> {
                    errorType = "ERROR_BAD_URL"
                    errorDescription = "Malformed URL"
                }
                ERROR_CONNECT -> {
                    errorType = "ERROR_CONNECT"
                    errorDescription = "Failed to connect to the server"
                }
                ERROR_FAILED_SSL_HANDSHAKE -> {
                    errorType = "ERROR_FAILED_SSL_HANDSHAKE"
                    errorDescription = "Failed to perform SSL handshake"
                }
                ERROR_FILE -> {
                    errorType = "ERROR_FILE"
                    errorDescription = "Generic file error"
                }
                ERROR_FILE_NOT_FOUND -> {
                    errorType = "ERROR_FILE_NOT_FOUND"
                    errorDescription = "File not found"
                }
                ERROR_HOST_LOOKUP -> {
                    errorType = "ERROR_HOST_LOOKUP"
                    errorDescription = "Server or proxy hostname lookup failed"
                }
                ERROR_IO -> {
                    errorType = "ERROR_IO"
                    errorDescription = "Failed to read or write to the server"
                }
                ERROR_PROXY_AUTHENTICATION -> {
                    errorType = "ERROR_PROXY_AUTHENTICATION"
                    errorDescription = "User authentication failed on proxy"
                }
                ERROR_REDIRECT_LOOP -> {
                    errorType = "ERROR_REDIRECT_LOOP"
                    errorDescription = "Too many redirects"
                }
                ERROR_TIMEOUT -> {
                    errorType = "ERROR_TIMEOUT"
                    errorDescription = "Connection timed out"
                }
                ERROR_TOO_MANY_REQUESTS -> {
                    errorType = "ERROR_TOO_MANY_REQUESTS"
                    errorDescription = "Too many requests during this load"
                }
                ERROR_UNKNOWN -> {
                    errorType = "ERROR_UNKNOWN"
                    errorDescription = "Generic error"
                }
                ERROR_UNSAFE_RESOURCE -> {
                    errorType = "ERROR_UNSAFE_RESOURCE"
                    errorDescription = "Resource load was canceled by Safe Browsing"
                }
                ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                    errorType = "ERROR_UNSUPPORTED_AUTH_SCHEME"
                    errorDescription = "Unsupported authentication scheme (not basic or digest)"
                }
                ERROR_UNSUPPORTED_SCHEME -> {
                    errorType = "ERROR_UNSUPPORTED_SCHEME"
                    errorDescription = "Unsupported URI scheme"
                }
            }

            // For example, ERROR_TIMEOUT (-8) with description "net::ERR_TIMED_OUT" gives
            // "[ERROR_TIMEOUT(-8)] Connection timed out(net::ERR_TIMED_OUT)".
            val error = "[$errorType($errorCode)] $errorDescription($errorDesc)"

            Logger.d("MemberWebViewLoginActivity", "onReceivedError($failingUrl): $error")

            // 로그인 페이지 자체의 에러일 때만 에러로 종료
            if (failingUrl != loginUrl) {
                // Failures of subresources or other pages are only logged; the comparison is an
                // exact string match, so a URL differing in any character does not end the
                // activity.
                return
            }

            finishWithError(GamebaseException("com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                errorCode, error))
        }

        /**
         * Service Callback URL 처리
         *
         * @param url
         * @param serviceCallbackUrl
         * @return URL 로딩 중지 여부
         */
        private fun handleServiceCallback(url: String, serviceCallbackUrl: String): Boolean {
            if (url.startsWith(serviceCallbackUrl, true)) {
                // Service Callback URL로 시작되면 MUST 로딩 중지
                handleRedirectUrl(url)
                // Returning true stops the WebView from loading the callback URL, since the
                // activity is already finishing with its result.
                return true
            }

            return false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger.d("MemberWebViewLoginActivity", "onPageStarted($url)")

            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            Logger.d("MemberWebViewLoginActivity", "onPageFinished($url)")

            // Runs on every page finish, so hide may be called more than once.
            progress?.hide()
            super.onPageFinished(view, url)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
            failingUrl: String?) {
            // Only delegates to the base class; reporting and finishing happen in the
            // WebResourceRequest overload.
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?,
            error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // A null error falls back to ERROR_UNKNOWN, and a null description or URL becomes the
            // text "null" through toString.
            reportWebError(error?.errorCode ?: WebViewClient.ERROR_UNKNOWN,
                error?.description.toString(), request?.url.toString())
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The request-based overload is only called from API 24 (N) on, so this one handles
            // the callback only below that level, and a navigation is not processed twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d("MemberWebViewLoginActivity", "shouldOverrideUrlLoading($url)")

                // Service Callback URL 처리
                val serviceCallbackUrl = this@MemberWebViewLoginActivity.serviceCallbackUrl
                if (null != serviceCallbackUrl) {
                    if (handleServiceCallback(url, serviceCallbackUrl)) {
                        return true // URL 로딩 중지
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Path used on API 24 and above; URLs that don't match the callback fall through to the
         * default WebView handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            Logger.d("MemberWebViewLoginActivity", "shouldOverrideUrlLoading($url)")

            // Service Callback URL 처리
            val serviceCallbackUrl = this@MemberWebViewLoginActivity.serviceCallbackUrl
            if (null != serviceCallbackUrl) {
                if (handleServiceCallback(url, serviceCallbackUrl)) {
                    return true // URL 로딩 중지
                }
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Adds nothing to WebChromeClient.
     */
    class LoginWebChromeClient: WebChromeClient()

    private fun createExtraIntent(loginUrl: String?, extraKey: String?): Intent? {
        if ((null == loginUrl) || loginUrl.isEmpty()) {
            return null
        }
        return if ((null == extraKey) || extraKey.isEmpty()) {
            null
        } else Intent().putExtra(extraKey, loginUrl)
    }

    /**
     * Every exit goes through here, so the progress indicator is hidden before the result is set
     * and the activity finishes.
     */
    private fun setResultAndFinish(resultCode: Int, intent: Intent?) {
        progress?.hide()

        setResult(resultCode, intent)
        finish()
    }

    private fun cancelWithIntent(intent: Intent?) {
        setResultAndFinish(Activity.RESULT_CANCELED, intent)
    }

    /**
     * The caller gets RESULT_FIRST_USER with the exception as JSON under "errorJsonString" and,
     * when known, the login URL under "loginUrl".
     */
    private fun finishWithError(exception: GamebaseException) {
        val intent = Intent()
        intent.putExtra("errorJsonString", exception.toJsonString())
        loginUrl?.let { intent.putExtra("loginUrl", it) }
        setResultAndFinish(Activity.RESULT_FIRST_USER, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_webview_login)

        // WebView 로드 URL
        loginUrl = intent.getStringExtra("url")

        // Navigation Bar
        val navigationBar = findViewById<View>(R.id.navigation_bar) as RelativeLayout
        // Color.parseColor accepts values such as "#RRGGBB"; a string it can't read throws
        // IllegalArgumentException out of onCreate.
        if (intent.hasExtra("titleBgColor")) {
            navigationBar.setBackgroundColor(
                Color.parseColor(intent.getStringExtra("titleBgColor"))
            )
        }

        // Title View
        val titleView = findViewById<View>(R.id.title_view) as TextView
        val title = intent.getStringExtra("title")
        titleView.text = title
        if (intent.hasExtra("titleTextColor")) {
            titleView.setTextColor(Color.parseColor(intent.getStringExtra("titleTextColor")))
        }

        // Closing cancels with the login URL attached, or with a null Intent when no URL was
        // given.
        findViewById<View>(R.id.close_button)!!
            .setOnClickListener { cancelWithIntent(createExtraIntent(loginUrl, "loginUrl")) }
        (findViewById<View>(R.id.close_button_image) as ImageView)
            .setBackgroundResource(closeIconResId)

        val webView = findViewById<View>(R.id.webview) as WebView
        // Empty hook; the WebView setup happens in setupWebView.
        setupStub()
        setupWebView(webView)

        // Created through an overridable factory and shown until the first page finishes.
        progress = createProgress()
        progress?.show(this)

        // Assigned in onCreate before loadUrl, so the client has it when the first navigation is
        // checked.
        serviceCallbackUrl = intent.getStringExtra("serviceCallbackUrl")

        Logger.i("MemberWebViewLoginActivity", "Login URL: $loginUrl")
        Logger.i("MemberWebViewLoginActivity", "Service Callback URL: $serviceCallbackUrl")

        // An absent or empty URL ends with an error result instead of loading, and the indicator
        // shown above is hidden by setResultAndFinish.
        if (loginUrl.isNullOrEmpty()) {
            val error = GamebaseException("com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                -1,
                "'url' is empty")
            finishWithError(error)
            return
        }

        webView.loadUrl(loginUrl!!)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back behaves exactly like the close button.
        cancelWithIntent(createExtraIntent(loginUrl, "loginUrl"))
    }

    private fun setupStub() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView) {
        webView.webViewClient = LoginWebViewClient()
        webView.webChromeClient = LoginWebChromeClient()

        val settings = webView.settings
        // The login page runs with JavaScript and DOM storage enabled, and it is laid out with a
        // wide viewport but without zooming out to overview.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
    }

    /**
     * Open factory so a subclass can supply its own indicator.
     */
    open fun createProgress(): LoadingIndicator {
        return LoadingIndicator()
    }

    /**
     * java.net.URI throws URISyntaxException for a malformed URL, and uri.query is already
     * decoded.
     */
    private fun handleRedirectUrl(url: String) {
        Logger.v("MemberWebViewLoginActivity", "Login Result : $url")

        val uri = URI(url)

        val query = uri.query ?: ""

        // Splitting with limit 2 keeps any further "=" inside the value, and a parameter without
        // "=" gets a null value. An absent query becomes "", which yields the single pair ("",
        // null).
        val parameters = query.split("&").map { param ->
            val pair = param.split("=", limit = 2)
            pair[0] to pair.getOrNull(1)
        }

        // For duplicate names the first occurrence wins; for example
        // "?session=abc&code=x&session=zz" gives session "abc", token null and code "x".
        val session = parameters.firstOrNull { it.first == "session" }?.second
        val token = parameters.firstOrNull { it.first == "token" }?.second
        val code = parameters.firstOrNull { it.first == "code" }?.second

        // One-Time-Session 또는 Access Token이 존재할 때만 성공 처리
        if (session.isNullOrEmpty() && token.isNullOrEmpty()) {
            val error = GamebaseException("com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                -1,
                "'Member WebView Login' one-time session or access token or one-time auth code is not exist.")
            finishWithError(error)
            return
        }

        finishWithCredentials(session, token, code)
    }

    /**
     * Each non-null value is put under its own extra key, even an empty one: session "" with token
     * "t" still adds authSession "".
     */
    private fun finishWithCredentials(session: String?, token: String?, code: String?) {
        val intent = Intent()
        session?.let { one ->
            Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' one-time session received")
            intent.putExtra("authSession", one)
        }
        token?.let { two ->
            Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' access token received")
            intent.putExtra("accessToken", two)
        }
        // One Time Auth Code가 존재할 때 추가
        code?.let { three ->
            Logger.v("MemberWebViewLoginActivity", "'Member WebView Login' auth code received")
            intent.putExtra("authCode", three)
        }

        setResultAndFinish(Activity.RESULT_OK, intent)
    }
}
