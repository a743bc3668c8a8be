/*
 * Builds the HTTPS address of the message delivery receipt endpoint for an app key and a service
 * zone.
 */
package com.cynovio.android.push.analytics.internal;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.analytics.util.SecureUrlUtils;

public class ReceiptUrlBuilder {

    private static final String SCHEME = "https";

    private ReceiptUrlBuilder() {
    }

    /**
     * ALPHA maps to the primary host, BETA to the secondary host, and every other zone to the
     * tertiary host.
     */
    static String buildUrl(@NonNull String appKey, @NonNull ServiceZone zone) {
        String host = ServerHosts.tertiaryHost;
        if (zone == ServiceZone.ALPHA) {
            host = ServerHosts.primaryHost;
        } else if (zone == ServiceZone.BETA) {
            host = ServerHosts.secondaryHost;
        }

        Uri.Builder builder = PushConfig.serverUrlBuilder();
        // A builder from PushConfig replaces both the scheme and the host, and the path below is
        // appended either way; for example, key abc gives
        // push/v2.0/appkeys/abc/message-delivery-receipts.
        if (builder == null) {
            builder = new Uri.Builder().scheme(SCHEME).authority(host);
        }
        Uri uri = builder
                .appendPath("push")
                .appendPath("v2.0")
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts")
                .build();
        return SecureUrlUtils.toSecureUrl(uri.toString());
    }
}
