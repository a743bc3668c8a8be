package com.cynovio.android.push.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.PushConfig;

import app.util.StringUtils;

/**
 * The URLs for REST APIs of NHN Cloud Push
 */
class ApiUrls {

    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";

    private static final String API_VERSION = "v2.3";

    private ApiUrls() {
    }

    /**
     * The scheme is always https. ALPHA maps to ZONE_B_HOST, BETA to ZONE_C_HOST, and every other
     * zone, REAL included, to DEFAULT_HOST.
     */
    private static Uri.Builder createBaseBuilder(@NonNull ServiceZone zone) {
        Uri.Builder server = PushConfig.serverUrlBuilder();
        if (server != null) {
            return server;
        }
        Uri.Builder builder = new Uri.Builder().scheme(HTTPS_SCHEME);
        if (zone == ServiceZone.ALPHA) {
            builder.authority(ApiHosts.ZONE_B_HOST);
        } else if (zone == ServiceZone.BETA) {
            builder.authority(ApiHosts.ZONE_C_HOST);
        } else {
            builder.authority(ApiHosts.DEFAULT_HOST);
        }

        return builder;
    }

    /**
     * Gives push/v2.3/appkeys/{appKey}/tokens. appendPath encodes each segment, so a "/" inside
     * appKey is escaped rather than creating a new segment.
     */
    private static Uri.Builder createTokensBuilder(@NonNull String appKey, @NonNull ServiceZone zone) {
        Uri.Builder builder = createBaseBuilder(zone)
                .appendPath("push")
                .appendPath(API_VERSION)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("tokens");
        return builder;
    }

    @NonNull
    static String buildUserTagsUrl(@NonNull String appKey, @NonNull String userId, @NonNull ServiceZone zone, @Nullable String tagIds) {
        // Only emptiness is checked; a null argument fails with NullPointerException instead.
        if (appKey.isEmpty() || userId.isEmpty()) {
            throw new IllegalArgumentException("appKey, userId MUST be not empty");
        }
        Uri.Builder builder = createBaseBuilder(zone)
                .appendPath("push")
                .appendPath(API_VERSION)
                .appendPath("appkeys")
                .appendPath(appKey)
                .appendPath("uids")
                .appendPath(userId)
                .appendPath("tag-ids");

        // appendQueryParameter encodes the value, so "a,b" goes out as tagIds=a%2Cb.
        if (!StringUtils.isNullOrEmpty(tagIds)) {
            builder.appendQueryParameter("tagIds", tagIds);
        }
        return builder.build().toString();
    }

    /**
     * Returns URL for query token to the REST API of NHN Cloud Push.
     *
     * @param appKey   A app key for application
     * @param token    A push token
     * @param pushType A push type
     * @param zone     An NHN Cloud service zone to use
     * @return URL for query token to the REST API of NHN Cloud Push
     */
    @NonNull
    static String buildTokenUrl(@NonNull String appKey, @NonNull String token, @NonNull String pushType, @NonNull ServiceZone zone) {
        if (appKey.isEmpty() || token.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }

        // Gives .../tokens/{token}?pushType={pushType}. The same URL serves unregister; only the
        // HTTP method, GET or DELETE, differs.
        return createTokensBuilder(appKey, zone)
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }

    /**
     * Returns URL for the registration to the REST API of NHN Cloud Push.
     *
     * @param appKey A app key for application
     * @param zone   An NHN Cloud service zone to use
     * @return URL for the registration to the REST API of NHN Cloud Push
     */
    @NonNull
    static String buildTokensUrl(@NonNull String appKey, @NonNull ServiceZone zone) {
        if (appKey.isEmpty()) {
            throw new IllegalArgumentException("appKey MUST be not empty");
        }

        return createTokensBuilder(appKey, zone).build().toString();
    }

    /**
     * Returns URL for the unregistration to the REST API of NHN Cloud Push.
     *
     * @param appKey   A app key for application
     * @param token    A push token
     * @param pushType A push type
     * @param zone     An NHN Cloud service zone to use
     * @return URL for the unregistration to the REST API of NHN Cloud Push
     */
    @NonNull
    static String buildDeleteTokenUrl(@NonNull String appKey, @NonNull String token, @NonNull String pushType, @NonNull ServiceZone zone) {
        if (appKey.isEmpty() || token.isEmpty() || pushType.isEmpty()) {
            throw new IllegalArgumentException("appKey, token, pushType MUST be not empty");
        }

        // Same URL as buildTokenUrl; PushApiClient sends it with DELETE.
        return createTokensBuilder(appKey, zone)
                .appendPath(token)
                .appendQueryParameter("pushType", pushType)
                .build()
                .toString();
    }
}
