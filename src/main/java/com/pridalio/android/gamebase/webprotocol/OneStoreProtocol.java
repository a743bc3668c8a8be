/*
 * Passes a page's onestore link to whichever installed app answers an ACTION_VIEW intent for it,
 * while the web view stays on its current page. Like the other protocols it keeps no state and
 * parcels to nothing, so CREATOR just makes a new instance.
 */
package com.pridalio.android.gamebase.webprotocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * onestore:// links open the store app that handles them.
 */
public class OneStoreProtocol implements WebProtocol {

    public static final String SCHEME = "onestore";

    public static Parcelable.Creator<OneStoreProtocol> CREATOR =
            new Parcelable.Creator<OneStoreProtocol>() {
                @Override
                public OneStoreProtocol createFromParcel(Parcel in) {
                    return new OneStoreProtocol();
                }

                @Override
                public OneStoreProtocol[] newArray(int size) {
                    return new OneStoreProtocol[size];
                }
            };

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        // Any failure to start, such as no app handling the scheme, is logged and swallowed.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.w("OneStoreProtocol", "Can't start activity : " + url + " " + e.getMessage());
        }
        // The url counts as consumed even when no activity started, so the web view never tries to
        // load it itself.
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
