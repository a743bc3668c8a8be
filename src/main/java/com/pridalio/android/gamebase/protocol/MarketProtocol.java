/*
 * Handles "market" scheme URLs from a WebView by parsing them into an Intent, clearing its
 * component and selector, adding BROWSABLE and starting it. It returns true only when the activity
 * start succeeds. Other schemes, parse errors and a missing target activity all give false. It has
 * no state, so it writes nothing to a Parcel and the creator returns a fresh instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.common.Validator;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

import java.net.URISyntaxException;

/**
 * The Market Protocol Implementation.
 */
public class MarketProtocol implements WebProtocol {
    public static final String SCHEME = "market";
    public static final String DEFAULT_AUTHORITY = "";

    /**
     * The parcel is ignored because writeToParcel writes nothing.
     */
    public static Parcelable.Creator<MarketProtocol> CREATOR = new Parcelable.Creator<MarketProtocol>() {
        @Override
        public MarketProtocol createFromParcel(Parcel source) {
            return new MarketProtocol();
        }

        @Override
        public MarketProtocol[] newArray(int size) {
            return new MarketProtocol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView view, String url) {
        Logger.d("MarketProtocol", "shouldHandleCustomScheme(" + url + ")");

        // Checks the url is neither null nor empty before parsing.
        Validator.assertNotNullOrEmpty(url, "url");

        Uri uri = Uri.parse(url);
        // Scheme match ignores case; other schemes are left to the caller.
        if (null == uri || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // Category and cleared component and selector limit the launch to activities that
                // resolve as browsable for this intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                // True only after startActivity returns without an ActivityNotFoundException.
                return true;
            }
        } catch (URISyntaxException e) {
            Logger.i("MarketProtocol", "Intent parse error.", e);
        } catch (ActivityNotFoundException e) {
            Logger.i("MarketProtocol", "No activity found to handle intent.", e);
        }

        // Reached on a parse error or when no activity handles the intent, so the caller does not treat the URL as handled.
        return false;
    }

    /**
     * There is no state to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
