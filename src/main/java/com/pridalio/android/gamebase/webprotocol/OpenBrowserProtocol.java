/*
 * Turns a page's gamebase link that carries a link query parameter into a request to open that
 * target in the device's browser, through Gamebase.WebView.openWebBrowser. It keeps no state, so
 * its empty parcel form and CREATOR only recreate an instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;

/**
 * gamebase://openbrowser?link=URL opens URL in the device's browser.
 */
public class OpenBrowserProtocol implements WebProtocol {

    public static final String SCHEME = "gamebase";
    public static final String ACTION_NAME = "openbrowser";

    public static Parcelable.Creator<OpenBrowserProtocol> CREATOR =
            new Parcelable.Creator<OpenBrowserProtocol>() {
                @Override
                public OpenBrowserProtocol createFromParcel(Parcel in) {
                    return new OpenBrowserProtocol();
                }

                @Override
                public OpenBrowserProtocol[] newArray(int size) {
                    return new OpenBrowserProtocol[size];
                }
            };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // getQueryParameter returns the decoded value, so a percent-encoded target arrives
        // readable; without a link parameter it is null.
        String link = Uri.parse(url).getQueryParameter("link");
        if (!TextUtils.isEmpty(link)) {
            Gamebase.WebView.openWebBrowser(activity, link);
        }
        // A missing or empty link still consumes the url, so nothing is loaded and no browser
        // opens.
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
