/*
 * Handles "intent" scheme URLs coming from a WebView. The URL is parsed into an Intent, its
 * explicit component and selector are cleared, and BROWSABLE is added. The intent is launched if
 * its package has a launch intent, otherwise the market details page for that package is opened.
 * It returns true when an activity was started and false for other schemes or for parse or launch
 * failures. It has no state, so it writes nothing to a Parcel and the creator returns a fresh
 * instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.common.Validator;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;

import java.net.URISyntaxException;

/**
 * The Intent Protocol Implementation.
 */
public class IntentProtocol implements WebProtocol {
    /**
     * Compared with equalsIgnoreCase, so "INTENT:" URLs match too.
     */
    public static final String SCHEME = "intent";
    public static final String DEFAULT_AUTHORITY = "";

    /**
     * The parcel is ignored because writeToParcel writes nothing.
     */
    public static Parcelable.Creator<IntentProtocol> CREATOR = new Parcelable.Creator<IntentProtocol>() {
        @Override
        public IntentProtocol createFromParcel(Parcel source) {
            return new IntentProtocol();
        }

        @Override
        public IntentProtocol[] newArray(int size) {
            return new IntentProtocol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView view, String url) {
        Logger.d("IntentProtocol", "shouldHandleCustomScheme(" + url + ")");

        Validator.assertNotNullOrEmpty(url, "url");

        Uri uri = Uri.parse(url);
        // Other schemes return false so the caller can try other handling.
        if (null == uri || !uri.getScheme().equalsIgnoreCase(SCHEME)) {
            return false;
        }

        try {
            // URI_INTENT_SCHEME reads the intent: syntax, including the target package.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector means the URL cannot name a specific component;
            // resolution goes through action, data and category only.
            intent.setComponent(null);
            intent.setSelector(null);

            PackageManager packageManager = activity.getPackageManager();

            // If the intent package found, then launch.
            if (packageManager.getLaunchIntentForPackage(intent.getPackage()) != null) {
                activity.startActivity(intent);
            }
            // If the intent package not found, then move to Market.
            else {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                activity.startActivity(marketIntent);
            }
        } catch (URISyntaxException e) {
            Logger.i("IntentProtocol", "Intent parse error.", e);

            // Returning false leaves the URL to the caller as not handled.
            return false;
        } catch (ActivityNotFoundException e) {
            Logger.i("IntentProtocol", "No activity found for intent.", e);

            return false;
        }

        return true;
    }

    /**
     * There is no state to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
