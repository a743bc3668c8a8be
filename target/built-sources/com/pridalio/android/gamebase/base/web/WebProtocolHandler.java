package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.webprotocol.WebProtocol;
import com.pridalio.android.gamebase.protocol.IntentProtocol;
import com.pridalio.android.gamebase.protocol.MarketProtocol;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Protocol Handler of WebView.
 */
public class WebProtocolHandler implements WebProtocol {
    private static final String TAG = "WebProtocolHandler";

    /**
     * Rebuilding goes through the default constructor, so the intent and market defaults exist
     * first. Parcelled entries with the same keys then replace them.
     */
    public static Parcelable.Creator<WebProtocolHandler> CREATOR = new Parcelable.Creator<WebProtocolHandler>() {
        @Override
        public WebProtocolHandler createFromParcel(Parcel source) {
            WebProtocolHandler obj = new WebProtocolHandler();
            obj.readFromParcel(source);

            return obj;
        }

        @Override
        public WebProtocolHandler[] newArray(int size) {
            return new WebProtocolHandler[size];
        }
    };

    /**
     * Keys come from makeKey. A concurrent map lets writeToParcel iterate while protocols are
     * added or removed without a ConcurrentModificationException.
     */
    private final Map<String, WebProtocol> mWebProtocolList = new ConcurrentHashMap<String, WebProtocol>();

    public WebProtocolHandler() {
        // Add Default WebProtocols
        setProtocol(IntentProtocol.SCHEME, IntentProtocol.DEFAULT_AUTHORITY, new IntentProtocol());
        setProtocol(MarketProtocol.SCHEME, MarketProtocol.DEFAULT_AUTHORITY, new MarketProtocol());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String makeKey(String scheme, String authority) {
        return (scheme + "://" + (null != authority ? authority : "")).toLowerCase(Locale.ROOT);
    }

    // Recreate an object from the parcel.
    public void readFromParcel(Parcel in) {
        Bundle bundle = in.readBundle(WebProtocolHandler.class.getClassLoader());

        for (String key : bundle.keySet()) {
            // The class loader passed to readBundle is what lets custom WebProtocol classes be
            // rebuilt here.
            WebProtocol obj = bundle.getParcelable(key);
            mWebProtocolList.put(key, obj);
        }
    }

    /**
     * Remove the WebProtocol to use.
     *
     * @param scheme The name of protocol scheme.
     * @param authority The domain name in the protocol. If this parameter is null, the domain name is included in the scheme.
     */
    public void removeProtocol(String scheme, String authority) {
        // Null and empty authority give the same key, so either form removes a scheme-wide
        // registration.
        String key = makeKey(scheme, authority);
        mWebProtocolList.remove(key);
    }

    /**
     * Add the custom WebProtocol to use.
     *
     * @param scheme The name of protocol scheme.
     * @param authority The domain name in the protocol. If this parameter is the empty string, the domain name is included in the scheme.
     * @param protocol The object of WebProtocol to handle the web custom scheme.
     */
    public void setProtocol(String scheme, String authority, @NonNull WebProtocol protocol) {
        String key = makeKey(scheme, authority);
        mWebProtocolList.put(key, protocol);
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView view, String url) {
        Logger.d(TAG, "shouldHandleCustomScheme()");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        String key = makeKey(uri.getScheme(), null);
        WebProtocol protocol = mWebProtocolList.get(key);
        if (null == protocol) {
            key = makeKey(uri.getScheme(), uri.getAuthority());
            protocol = mWebProtocolList.get(key);
        }

        // Logs the last key tried, even when no protocol matched.
        Logger.v(TAG, "key: " + key);

        if (null != protocol) {
            return protocol.shouldHandleCustomScheme(activity, view, url);
        } else {
            Logger.v(TAG, "Not found protocol");
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each protocol is written under its lookup key, so readFromParcel restores the same key
        // to protocol mapping.
        Set<String> keySet = mWebProtocolList.keySet();

        Bundle bundle = new Bundle();

        for (String key : keySet) {
            WebProtocol obj = mWebProtocolList.get(key);
            bundle.putParcelable(key, obj);
        }

        dest.writeBundle(bundle);
    }

}
