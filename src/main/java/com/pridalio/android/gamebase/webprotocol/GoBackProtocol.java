/*
 * Moves the WebView one step back in its history when the page triggers this protocol, ignoring
 * the url. When there is no history to go back to it does nothing, and it returns true either way.
 * Having no fields, it parcels to nothing and CREATOR returns a fresh instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.webprotocol.WebProtocol;

/**
 * Back webView history Protocol
 *
 */
public class GoBackProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "goback";

    public static Parcelable.Creator<GoBackProtocol> CREATOR =
            new Parcelable.Creator<GoBackProtocol>() {
                @Override
                public GoBackProtocol createFromParcel(Parcel in) {
                    return new GoBackProtocol();
                }

                @Override
                public GoBackProtocol[] newArray(int size) {
                    return new GoBackProtocol[size];
                }
            };

    public GoBackProtocol() {
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {

        if (webView.canGoBack() == true) {

            // Any page load still in progress is stopped before going back.
            webView.stopLoading();
            webView.goBack();
        }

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
