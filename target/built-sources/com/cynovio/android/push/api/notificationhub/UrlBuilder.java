package com.cynovio.android.push.api.notificationhub;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.PushEnvironment;

import util.StringDecoder;

/**
 * Notification Hub API를 위한 URL을 빌드하는 객체이다.
 */
/* package */ class UrlBuilder {

    private static final String SCHEME = "https";

    /**
     * Host names are assembled once, at class load, from two string halves each.
     */
    private static final String PRIMARY_HOST = StringDecoder.decode("ntfcto-u-lh.ainnlusriecm", "oiiainhbapacp.hcodevc.o");
    private static final String SECONDARY_HOST = StringDecoder.decode("ntfcto-u-eacp.hcodevc.o", "oiiainhbbt.ainnlusriecm");
    private static final String TERTIARY_HOST = StringDecoder.decode("ntfcto-u.p.hcodevc.o", "oiiainhbainnlusriecm");

    private static final String ALT_PRIMARY_HOST = StringDecoder.decode("ntfcto-u-vn-aea-lh.ainnlusriecm", "oiiainhbeetgtwyapacp.hcodevc.o");
    private static final String ALT_SECONDARY_HOST = StringDecoder.decode("ntfcto-u-vn-aea-eacp.hcodevc.o", "oiiainhbeetgtwybt.ainnlusriecm");
    private static final String ALT_TERTIARY_HOST = StringDecoder.decode("ntfcto-u-vn-aea.p.hcodevc.o", "oiiainhbeetgtwyainnlusriecm");

    private static final String API_VERSION = "v1.0";

    @NonNull
    private final PushEnvironment config;

    /**
     * 푸시 환경으로 URL을 빌드하는 객체를 생성한다.
     *
     * @param config 푸시 환경
     */
    /* package */ UrlBuilder(@NonNull PushEnvironment config) {
        this.config = config;
    }

    @VisibleForTesting
    @NonNull
    /* package */ static String getAltHost(@NonNull PushEnvironment config) {
        // REAL and BETA are matched with equals. Every other environment falls through to the
        // tertiary host; getHost below selects the same way.
        if (config.equals(PushEnvironment.REAL)) {
            return ALT_PRIMARY_HOST;
        } else if (config.equals(PushEnvironment.BETA)) {
            return ALT_SECONDARY_HOST;
        } else {
            return ALT_TERTIARY_HOST;
        }
    }

    @VisibleForTesting
    @NonNull
    /* package */ static String getHost(@NonNull PushEnvironment config) {
        if (config.equals(PushEnvironment.REAL)) {
            return PRIMARY_HOST;
        } else if (config.equals(PushEnvironment.BETA)) {
            return SECONDARY_HOST;
        } else {
            return TERTIARY_HOST;
        }
    }

    /**
     * appendPath percent-encodes each segment, so an index or token containing '/' or ':' stays a
     * single segment instead of changing the path.
     */
    @NonNull
    /* package */ String getRecipientTokensUrl(@NonNull String recipientIndex) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(getHost(config))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .build().toString();
    }

    /**
     * Unlike the other token URLs, this one has no recipient segment. The token is located by its
     * value plus the contactType query parameter.
     */
    @NonNull
    /* package */ String getTokenByContactTypeUrl(@NonNull String contactType, @NonNull String contact) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(getHost(config))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .appendQueryParameter("contactType", contactType)
                .build().toString();
    }

    @NonNull
    /* package */ String getRecipientContactTokenUrl(@NonNull String contactType, @NonNull String recipientIndex, @NonNull String contact) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(getHost(config))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(contact)
                .appendQueryParameter("contactType", contactType)
                .build().toString();
    }

    @NonNull
    /* package */ String getEventStatusUrl(@NonNull String messageId,
                                           @NonNull String recipientIndex,
                                           @NonNull String contactIndex,
                                           @NonNull String eventType) {
        // Only this URL uses the alternate host and lacks the "address-book-sdk" prefix. Example
        // path: /v1.0/PUSH/messages/m1/recipient-index/r1/contact-index/c1/status/DELIVERED.
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(getAltHost(config))
                .appendPath(API_VERSION)
                .appendPath("PUSH")
                .appendPath("messages")
                .appendPath(messageId)
                .appendPath("recipient-index")
                .appendPath(recipientIndex)
                .appendPath("contact-index")
                .appendPath(contactIndex)
                .appendPath("status")
                .appendPath(eventType)
                .build().toString();
    }

    /**
     * Same path as getRecipientContactTokenUrl but without the contactType query. Used for the PUT
     * update.
     */
    @NonNull
    /* package */ String getRecipientTokenDetailUrl(@NonNull String recipientIndex, @NonNull String token) {
        return new Uri.Builder()
                .scheme(SCHEME)
                .authority(getHost(config))
                .appendPath("address-book-sdk")
                .appendPath(API_VERSION)
                .appendPath("recipients")
                .appendPath(recipientIndex)
                .appendPath("contacts")
                .appendPath("tokens")
                .appendPath(token)
                .build().toString();
    }
}
