/*
 * Answers a page's link by logging it and claiming it as handled, so the web view neither loads
 * the url nor passes it to another app. The handler keeps no state: writeToParcel writes nothing
 * and CREATOR builds a fresh instance, so it crosses into the web view activity's intent
 * unchanged.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * A scheme on the ignored list (from the launching info): the page's request is consumed and
 * nothing is loaded or started.
 */
public class IgnoredSchemeProtocol implements WebProtocol {

    public static Parcelable.Creator<IgnoredSchemeProtocol> CREATOR =
            new Parcelable.Creator<IgnoredSchemeProtocol>() {
                @Override
                public IgnoredSchemeProtocol createFromParcel(Parcel in) {
                    return new IgnoredSchemeProtocol();
                }

                @Override
                public IgnoredSchemeProtocol[] newArray(int size) {
                    return new IgnoredSchemeProtocol[size];
                }
            };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        Logger.d("IgnoredSchemeProtocol", "ignored : " + url);
        // True tells the caller to stop here, so the url is simply dropped.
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
