package com.cynovio.android.push.analytics.util;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cynovio.android.push.PushLog;

/**
 * Secure communication util.
 */

public class SecureUrlUtils {

    private static final String LOG_TAG = "nnckd";

    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";

    private SecureUrlUtils() {
        // Empty Constructor
    }

    /**
     * HTTP URL to HTTPS URL.
     *
     * @param url HTTP URl
     * @return HTTPS URL
     */
    @NonNull
    public static String toSecureUrl(@NonNull String url) {
        // Uri.parse does not validate, so only a case-insensitive http scheme is rewritten; other
        // URLs are returned as given.
        Uri uri = Uri.parse(url);

        // 'http'일때만 'https' 변환을 한다.
        if (isHttp(uri)) {
            // need to check android:usesCleartextTraffic
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // need to check domain's network security config if using android:networkSecurityConfig
                if (!isCleartextPermittedFor(uri)) {
                    // From API 24 the check is per host, so network security config domain rules
                    // apply.
                    return toHttps(uri);
                }
            } else {
                // Older releases only expose the app-wide cleartext flag.
                if (!isCleartextPermittedGlobally()) {
                    return toHttps(uri);
                }
            }
        }

        // Returns the caller's string itself, not a rebuilt Uri.
        return url;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isCleartextPermittedGlobally() {
        // need to check android:usesCleartextTraffic
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static boolean isCleartextPermittedFor(@NonNull Uri uri) {
        // need to check android:usesCleartextTraffic
        // need to check domain's network security config if using android:networkSecurityConfig
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost());
    }

    private static boolean isHttp(@NonNull Uri uri) {
        return HTTP_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    private static String toHttps(Uri uri) {
        String httpsUrl = uri.buildUpon().scheme(HTTPS_SCHEME).build().toString();
        PushLog.debug(LOG_TAG, String.format("Change HTTP(%s) to HTTPS(%s)", uri.toString(), httpsUrl));
        return httpsUrl;
    }
}
