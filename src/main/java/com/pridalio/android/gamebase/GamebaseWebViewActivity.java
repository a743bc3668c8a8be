/*
 * Shows a web view that other code in the same app can close with a broadcast. It asks the user
 * before going past an SSL error and reports render-process crashes before finishing. It passes
 * scheme checks and script evaluation to WebViewStatic. When the activity is finishing, its result
 * goes to the web view manager. The close receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.pridalio.android.gamebase;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.webview.WebViewActivity;
import gamebase.webview.util.WebViewUtilKt;

import java.util.Map;

public class GamebaseWebViewActivity extends WebViewActivity {

    /**
     * The extra defaults to -1. If reading it throws, the code also stays -1, and the web view is
     * closed with that code either way.
     */
    protected final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = -1;
            try {
                resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
            } catch (Exception e) {
                // Ignore
            }
            closeWebView(resultCode);
        }
    };

    /**
     * Proceeds only when a handler was given. A null handler leaves the SSL error undecided.
     */
    private static void proceedSslError(SslErrorHandler handler, DialogInterface dialog, int which) {
        if (handler != null) {
            handler.proceed();
        }
    }

    /**
     * Every text comes from the localized strings. The continue button proceeds past the error and
     * the negative button cancels the load. If Gamebase is not initialized, getGamebaseLanguage
     * returns a new default language object.
     */
    @Override
    protected void handleSslError(
        WebView view,
        SslErrorHandler handler,
        SslError error
    ) {
        DialogInterface.OnClickListener confirm = (dialog, which) -> proceedSslError(handler, dialog, which);
        SimpleAlertDialog.show(this, R.style.GamebaseTheme_Dialog,
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_continue_button"),
            confirm,
            GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_negative_button"),
            (dialog, which) -> { if (handler != null) handler.cancel(); },
            null,
            false);
    }

    /**
     * From Android 13 on, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
     * Older versions use the two-argument call, which the lint suppression covers. The receiver is
     * registered on the application context, so it stays registered until onDestroy removes it.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The receiver is registered before super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(
                closeWebViewReceiver,
                new IntentFilter("broadcast_receiver_intent_filter_close_webview"),
                RECEIVER_NOT_EXPORTED
            );
        } else {
            getApplicationContext().registerReceiver(
                closeWebViewReceiver,
                new IntentFilter("broadcast_receiver_intent_filter_close_webview")
            );
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering a receiver that is not registered throws, and that exception is
            // swallowed here.
            getApplicationContext().unregisterReceiver(closeWebViewReceiver);
        } catch (Exception e) {
            // Ignore
        }
        // The web view manager learns the end here, with the request code and the intent (naming
        // its entry) it started this with, whether or not the host activity hands its results on.
        if (isFinishing()) {
            // Skipped during destroys that do not finish the activity, such as configuration
            // changes, so the manager hears only the real end.
            GamebaseCore.getInstance().getWebViewManager().onActivityResult(38290, closeResultCode, getIntent());
        }
        super.onDestroy();
    }

    /**
     * Returning true tells the WebView the crash was handled, so the app process is not killed.
     * The report and finish run on the UI thread. The URL is null when the view is null, no report
     * is sent if none is available, and finish is skipped if the activity is already finishing.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Override
    protected boolean onRenderProcessGone(
        WebView view,
        RenderProcessGoneDetail detail
    ) {
        runOnUiThread(() -> {
            Logger.w("GamebaseWebViewActivity", "WebViewActivity finished due to unexpected native crash");
            Map<String, Object> renderProcessDetails
                    = WebViewUtilKt.getRenderProcessGoneDetails(view, detail);
            GamebaseInternalReport ir = GamebaseInternalReportKt
                    .getInternalReport(this.getApplicationContext());
            if (ir != null) {
                ir.reportWebViewCrash(
                        view != null ? view.getUrl() : null,
                        renderProcessDetails
                );
            }
            if (!isFinishing()) {
                finish();
            }
        });
        return true;
    }

    @Override
    protected boolean isSchemeAllowed(
        String url
    ) {
        // Which schemes may load is decided entirely by WebViewStatic.
        return WebViewStatic.isSchemeAllowed(url);
    }

    @Override
    protected void evaluateScript(
        WebView webView,
        String script
    ) {
        WebViewStatic.evaluateScript(webView, script);
    }
}
