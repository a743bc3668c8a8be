package com.cynovio.android.push.api.push;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.PushEnvironment;

import java.util.List;

import util.StringDecoder;

/**
 * Push API 의 경로를 생성하는 클래스이다.
 */
class PushUrlBuilder {
    private static final String SCHEME = "https";
    private static final String API_VERSION_2_0 = "v2.0";
    private static final String API_VERSION_2_3 = "v2.3";

    /**
     * Each host is the result of StringDecoder.decode, evaluated once when this class is loaded.
     */
    private static final String TOKEN_HOST_PRIMARY = StringDecoder.decode("apaaips.lu.os.o", "lh-p-uhcodtatcm");
    private static final String TOKEN_HOST_SECONDARY = StringDecoder.decode("bt-p-uhcodtatcm", "eaaips.lu.os.o");
    private static final String TOKEN_HOST_DEFAULT = StringDecoder.decode("aips.lu.os.o", "p-uhcodtatcm");

    /**
     * Tag calls share the token hosts in every environment, so changing a token host moves tag
     * calls too.
     */
    private static final String TAG_HOST_PRIMARY = TOKEN_HOST_PRIMARY;
    private static final String TAG_HOST_SECONDARY = TOKEN_HOST_SECONDARY;
    private static final String TAG_HOST_DEFAULT = TOKEN_HOST_DEFAULT;

    /**
     * Delivery receipt events use their own set of hosts, separate from token and tag calls.
     */
    private static final String RECEIPT_HOST_PRIMARY = StringDecoder.decode("ntfcto-tt-lh.p.hcodevc.o", "oiiainsasapaainnlusriecm");
    private static final String RECEIPT_HOST_SECONDARY = StringDecoder.decode("ntfcto-tt-eaainnlusriecm", "oiiainsasbt.p.hcodevc.o");
    private static final String RECEIPT_HOST_DEFAULT = StringDecoder.decode("ntfcto-tt.p.hcodevc.o", "oiiainsasainnlusriecm");

    @NonNull
    private final PushEnvironment environment;

    PushUrlBuilder(@NonNull PushEnvironment environment) {
        this.environment = environment;
    }

    /**
     * REAL maps to the primary host, ALPHA to the secondary, and any other environment to the
     * default. tagHost and tokenHost follow the same mapping.
     */
    @VisibleForTesting
    @NonNull
    static String receiptHost(@NonNull PushEnvironment environment) {
        if (environment.equals(PushEnvironment.REAL)) {
            return RECEIPT_HOST_PRIMARY;
        }

        if (environment.equals(PushEnvironment.ALPHA)) {
            return RECEIPT_HOST_SECONDARY;
        }

        return RECEIPT_HOST_DEFAULT;
    }
    @VisibleForTesting
    @NonNull
    static String tagHost(@NonNull PushEnvironment environment) {
        if (environment.equals(PushEnvironment.REAL)) {
            return TAG_HOST_PRIMARY;
        }

        if (environment.equals(PushEnvironment.ALPHA)) {
            return TAG_HOST_SECONDARY;
        }

        return TAG_HOST_DEFAULT;
    }

    @VisibleForTesting
    @NonNull
    static String tokenHost(@NonNull PushEnvironment environment) {
        if (environment.equals(PushEnvironment.REAL)) {
            return TOKEN_HOST_PRIMARY;
        }

        if (environment.equals(PushEnvironment.ALPHA)) {
            return TOKEN_HOST_SECONDARY;
        }

        return TOKEN_HOST_DEFAULT;
    }

    /**
     * Only the event endpoint uses v2.0; every other endpoint uses v2.3.
     */
    @NonNull
    String buildEventUrl(@NonNull String appKey) {
        // appendPath percent-encodes each segment, so an appKey containing "/" stays a single path
        // segment.
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(receiptHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_0)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("message-delivery-receipts")
                .build();

        return uri.toString();
    }

    @NonNull
    String buildCreateTagIdsUrl(@NonNull String appKey, @NonNull String uid) {
        // Create, fetch and update tag IDs share this exact path and differ only in HTTP method.
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build();

        return uri.toString();
    }

    @NonNull
    String buildTokenDetailsUrl(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        // Produces the same URL as buildDeleteTokenUrl; only the HTTP method differs.
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build();

        return uri.toString();
    }

    @NonNull
    String buildDeleteTagIdsUrl(@NonNull String appKey, @NonNull String uid, @NonNull List<String> tagIds) {
        // Joined before encoding, so ["a","b"] becomes tagIds=a%2Cb. An empty list gives an empty
        // tagIds value, and a comma inside one tag ID reads the same as a separator.
        String joinedTagIds = TextUtils.join(",", tagIds);

        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .appendQueryParameter("tagIds", joinedTagIds)
                .build();

        return uri.toString();
    }

    @NonNull
    String buildRegisterTokenUrl(@NonNull String appKey) {
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .build();

        return uri.toString();
    }

    @NonNull
    String buildFetchTagIdsUrl(@NonNull String appKey, @NonNull String uid) {
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build();

        return uri.toString();
    }

    @NonNull
    String buildDeleteTokenUrl(@NonNull String appKey, @NonNull String pushType, @NonNull String token) {
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tokenHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens")
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build();

        return uri.toString();
    }

    @NonNull
    String buildUpdateTagIdsUrl(@NonNull String appKey, @NonNull String uid) {
        Uri uri = new Uri.Builder()
                .scheme(SCHEME)
                .authority(tagHost(environment))
                .appendPath("push")
                .appendPath(API_VERSION_2_3)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(uid)
                .appendPath("tag-ids")
                .build();

        return uri.toString();
    }
}
