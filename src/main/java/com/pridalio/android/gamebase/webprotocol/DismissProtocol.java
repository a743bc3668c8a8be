/*
 * Closes the web view when the page triggers this protocol, by calling
 * Gamebase.WebView.closeWebView on the given activity, and returns true without reading the url.
 * It holds no state, so writeToParcel writes nothing and CREATOR simply makes a new instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

/**
 * Dismiss Protocol
 *
 */
public class DismissProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "dismiss";

    /**
     * Create DismissProtocol instance.
     */
    public DismissProtocol() {
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {

        // WebView close.
        Gamebase.WebView.closeWebView(activity);

        return true;
    }

    public static Parcelable.Creator<DismissProtocol> CREATOR =
            new Parcelable.Creator<DismissProtocol>() {
                @Override
                public DismissProtocol createFromParcel(Parcel in) {
                    return new DismissProtocol();
                }

                @Override
                public DismissProtocol[] newArray(int size) {
                    return new DismissProtocol[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here, and createFromParcel reads nothing back, so the two stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
