/*
 * Closes the current web view when a page asks for it, by calling Gamebase.WebView.closeWebView
 * with the page's activity. Being stateless, it parcels to nothing and CREATOR builds a new
 * instance for the web view activity.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;

/**
 * gamebase://termsclose, when the caller did not list it among its own schemes, closes the web view.
 */
public class TermsCloseProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "termsclose";

    public static Parcelable.Creator<TermsCloseProtocol> CREATOR =
            new Parcelable.Creator<TermsCloseProtocol>() {
                @Override
                public TermsCloseProtocol createFromParcel(Parcel in) {
                    return new TermsCloseProtocol();
                }

                @Override
                public TermsCloseProtocol[] newArray(int size) {
                    return new TermsCloseProtocol[size];
                }
            };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // The url is not inspected: any url routed to this handler closes the view.
        Gamebase.WebView.closeWebView(activity);
        // Consumed, so the closing page is not loaded.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
