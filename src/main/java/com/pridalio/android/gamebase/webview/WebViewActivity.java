/*
 * Hosts a page full-screen, set up entirely from the WebViewIntent it was started with:
 * orientation, layout, navigation bar, colours, font zoom and debugging. onCreate reads the
 * intent, builds the bar and the web view, then loads inline HTML or the url. Each navigation goes
 * to handleUrl, while the back key, back button and close button end in closeWebView, which sets
 * the result and finishes. File chooser requests go to a FileUploader, and activity and permission
 * results are forwarded to it with the callback kept from the request. Subclasses supply their own
 * schemes, script handling, SSL and renderer-loss behaviour through the protected hooks.
 */
package com.pridalio.android.gamebase.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;
import com.pridalio.android.gamebase.webview.uploader.FileUploader;
import com.pridalio.android.gamebase.webviewintent.WebViewIntent;

import gamebase.webview.util.WebViewUtilKt;
import webview.upload.FileUploaderFactory;

/**
 * Full-screen web view: a navigation bar (title, back and close buttons) above the page, all set
 * from the {@link WebViewIntent} extras. A url is handled in this order: the caller's own schemes
 * ({@link #isSchemeAllowed}), then the web protocols of the intent, then http(s) loads in place.
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    /** Told when a file chooser request has been answered. */
    public interface UploadListener {
        void onUploadFinished();
    }

    /** Told when a file chooser request lacks a permission or a device feature. */
    public interface PermissionErrorListener {
        void onPermissionError(String permission);
    }

    /** The result closeWebView gave; a web view the system ends counts as cancelled. */
    protected int closeResultCode = RESULT_CANCELED;
    protected WebViewIntent webViewIntent;
    protected WebView webView;
    /**
     * Read once in onCreate; when null, handleUrl skips the protocol step.
     */
    private WebProtocol webProtocols;
    private BackPressAction backPressAction;
    /**
     * Uploader and callback of the latest file chooser request; each new request replaces both,
     * and later results go to the latest pair.
     */
    private FileUploader fileUploader;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Scales by the display density, e.g. 48 dp at density 2.0 gives 96 px.
     */
    public static float convertDipToPixels(float dip, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the scaled density, so the result also follows the user's font size setting.
     */
    public static float convertSpToPixels(float sp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step reads this wrapper, so it must be built first.
        webViewIntent = new WebViewIntent(getIntent());
        webProtocols = webViewIntent.getWebProtocols();
        backPressAction = webViewIntent.getBackKeyAction();

        // Unspecified orientation is the fallback when the intent sets none.
        setRequestedOrientation(webViewIntent.getScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        // A layout from the intent must still hold every view looked up below, or those lookups
        // give null and the calls on them fail.
        setContentView(webViewIntent.getLayoutResourceId(R.layout.activity_web_browser));

        initNavigationBar();
        initWebView();

        String html = webViewIntent.getHtmlString();
        if (html != null) {
            webView.loadDataWithBaseURL(webViewIntent.getUrl(), html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(webViewIntent.getUrl());
        }
    }

    private void initNavigationBar() {
        View navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setVisibility(webViewIntent.isNavigationBarVisible() ? View.VISIBLE : View.GONE);
        navigationBar.setBackgroundColor(webViewIntent.getNavigationBarColor(Color.LTGRAY));
        // A non-positive height, as the -1 fallback, keeps the layout's own height; a positive one
        // is taken as dp, e.g. 50 at density 3.0 gives 150 px.
        int height = webViewIntent.getNavigationBarHeight(-1);
        if (height > 0) {
            navigationBar.getLayoutParams().height = Math.round(convertDipToPixels(height, this));
        }

        ((TextView) findViewById(R.id.title_view)).setText(webViewIntent.getTitleText());

        View backButton = findViewById(R.id.back_button);
        // INVISIBLE rather than GONE, so the hidden back button keeps its space in the bar.
        backButton.setVisibility(webViewIntent.isBackButtonVisible(true) ? View.VISIBLE : View.INVISIBLE);
        ((ImageView) findViewById(R.id.back_button_image)).setImageResource(webViewIntent.getBackButtonImageResource());
        backButton.setOnClickListener(v -> goBackOrClose());

        ((ImageView) findViewById(R.id.close_button_image)).setImageResource(webViewIntent.getCloseButtonImageResource());
        // The close button ends with RESULT_OK, as does going back past the first page.
        findViewById(R.id.close_button).setOnClickListener(v -> closeWebView(RESULT_OK));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        findViewById(R.id.webview_parent).setBackgroundColor(webViewIntent.getBackgroundColor());
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(webViewIntent.getBackgroundColor());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (webViewIntent.isFixedFontSize()) {
            settings.setTextZoom(100);
        }
        // Remote debugging is a process-wide WebView switch, so this also applies to every other
        // web view in the app.
        WebView.setWebContentsDebuggingEnabled(webViewIntent.isDebugMode());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handleSslError(view, handler, error);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning true tells the system the loss of the renderer was handled, so the app
                // process is not killed; this web view can no longer be used.
                return WebViewActivity.this.onRenderProcessGone(view, detail);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true commits to answering the page through the callback later, which
                // the uploader does.
                return showFileChooser(callback, params);
            }
        });
    }

    /**
     * @return true when the url is consumed and must not be loaded.
     */
    protected boolean handleUrl(WebView view, String url) {
        Logger.d(TAG, "handleUrl(" + url + ")");
        // The caller's schemes take precedence over the web protocols; the base class allows none,
        // so only a subclass ever reaches evaluateScript.
        if (isSchemeAllowed(url)) {
            evaluateScript(view, url);
            return true;
        }
        if (webProtocols != null && webProtocols.shouldHandleCustomScheme(this, view, url)) {
            return true;
        }
        // A url with no scheme or any scheme other than http and https is consumed rather than
        // loaded; http(s) returns false and loads in place.
        String scheme = Uri.parse(url).getScheme();
        return !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        filePathCallback = callback;
        // A new uploader per request; its finish is only logged, and a missing permission shows
        // the denial dialog.
        fileUploader = FileUploaderFactory.Companion.createUploader(this, params,
                () -> Logger.d(TAG, "upload finished"),
                permission -> WebViewUtilKt.showPermissionDeniedDialog(this, permission));
        fileUploader.upload(this, callback, params);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the uploader only after a chooser request created one; the stored callback
        // is passed so the uploader can answer the page.
        if (fileUploader != null) {
            fileUploader.onActivityResult(requestCode, resultCode, data, filePathCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers go to the current uploader; with none yet they are ignored.
        if (fileUploader != null) {
            fileUploader.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // IGNORE swallows the key entirely; the default back handling is never called, so the
        // activity finishes only through closeWebView.
        if (backPressAction == BackPressAction.IGNORE) {
            return;
        }
        goBackOrClose();
    }

    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Leaving from the first page counts as a normal close with RESULT_OK.
            closeWebView(RESULT_OK);
        }
    }

    /** Ends the web view with the given result for the activity that opened it. */
    protected void closeWebView(int resultCode) {
        // Kept on the activity as well as set as its result, so this class or a subclass can see
        // how it ended.
        closeResultCode = resultCode;
        setResult(resultCode);
        finish();
    }

    /** The caller's own schemes: none here; a subclass asks its manager. */
    protected boolean isSchemeAllowed(String url) {
        return false;
    }

    /** Hands a url of the caller's own schemes on; a subclass passes it to its manager. */
    protected void evaluateScript(WebView webView, String script) {
    }

    /**
     * The base hook cancels, so a page with a certificate error does not load; a subclass may
     * decide otherwise.
     */
    protected void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    protected boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Finishes without setResult, so the caller gets the default RESULT_CANCELED, matching
        // closeResultCode.
        finish();
        return true;
    }
}
