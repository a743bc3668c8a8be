/*
 * Hands the current user ID to the page by loading a javascript: url. That url calls the function
 * named in the url's "callback" parameter with Gamebase.getUserID() as its one double-quoted
 * argument. A callback that fails WebProtocol.isCallbackName is silently skipped, and true is
 * returned either way. The class has no state, so parcelling writes nothing.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

/**
 * Get UserId Protocol
 *
 */
public class UserIdProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "getuserid";

    public UserIdProtocol() {
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {

        Uri uri = Uri.parse(url);
        String callback = uri.getQueryParameter("callback");
        if (WebProtocol.isCallbackName(callback)) {
            // Uses loadUrl rather than evaluateJavascript, so no result comes back from the page.
            webView.loadUrl("javascript:" + callback + "(\"" +
                    Gamebase.getUserID() +
                    "\")");
        }

        return true;
    }

    public static Parcelable.Creator<UserIdProtocol> CREATOR =
            new Parcelable.Creator<UserIdProtocol>() {
                @Override
                public UserIdProtocol createFromParcel(Parcel in) {
                    return new UserIdProtocol();
                }

                @Override
                public UserIdProtocol[] newArray(int size) {
                    return new UserIdProtocol[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
