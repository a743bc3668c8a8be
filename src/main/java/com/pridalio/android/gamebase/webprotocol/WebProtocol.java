package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * A handler for one custom URL scheme of a web view page. It travels to the web view activity
 * inside the intent, so it is Parcelable.
 */
public interface WebProtocol extends Parcelable {
    /**
     * @return true when the url was consumed and the web view must not load it.
     */
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);

    /**
     * @return true when the page's callback parameter is a plain, possibly dotted, function name
     * that can be called from script without running anything else.
     */
    static boolean isCallbackName(String callback) {
        return callback != null && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
