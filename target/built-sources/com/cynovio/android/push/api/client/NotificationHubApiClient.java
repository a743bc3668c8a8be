package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.push.CynoVioPushLogger;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.UserInfo;
import com.cynovio.android.push.api.notificationhub.ContactDeliveryEvent;
import com.cynovio.android.push.api.notificationhub.NotificationHubApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call uses the app key given at construction. Tag operations always fail with code -7.
 */
class NotificationHubApiClient implements PushApiClient {
    private static final String TAG = "NotificationHubClient";
    private final @NonNull String appKey;
    private final @NonNull NotificationHubApi notificationHubApi;

    NotificationHubApiClient(@NonNull String appKey, @NonNull PushEnvironment pushEnvironment) {
        notificationHubApi = new NotificationHubApi(pushEnvironment);

        this.appKey = appKey;
    }

    @Override
    public void createTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        // -7 is the code shared by all unsupported tag operations: create, update, delete and
        // fetch.
        throw new PushApiException(-7, "Tag IDs creation is not supported in Notification Hub API");
    }

    @Override
    public void updateTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs updating is not supported in Notification Hub API");
    }

    @Override
    public void deleteTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs deletion is not supported in Notification Hub API");
    }

    @Override
    public void trackEvent(@NonNull String deviceId, @NonNull String eventType, @Nullable JSONObject eventData) throws PushApiException {
        // Null is rejected with -6 before parsing, and a parse failure is reported as -5 with the
        // JSONException as cause.
        if (eventData == null) {
            throw new PushApiException(-6, "eventData cannot " +
                    "be null when using Notification Hub API");
        }

        ContactDeliveryEvent event;
        try {
            event = new ContactDeliveryEvent(eventData);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse event data", e);
        }

        // A mismatch is only logged. The event is still sent.
        if (!this.appKey.equals(event.getAppKey())) {
            CynoVioPushLogger.warn(TAG, "AppKey mismatch: " + this.appKey + " != " + event.getAppKey());
        }

        notificationHubApi.sendEvent(deviceId, eventType, event);
    }

    @Override
    public void deleteToken(@NonNull String deviceId, @NonNull String token) throws PushApiException {
        notificationHubApi.deleteToken(this.appKey, deviceId, token);
    }

    @NonNull
    @Override
    public List<String> getTags(@NonNull String userId) throws PushApiException {
        throw new PushApiException(-7, "Tag IDs fetching is not supported in Notification Hub API");
    }

    @NonNull
    @Override
    public UserInfo getUser(@NonNull String deviceId, @Nullable String userId, @NonNull String token) throws PushApiException {
        // Checked here with -6 because the hub lookup needs a userId. PushServiceApiClient ignores
        // it.
        if (userId == null) {
            throw new PushApiException(-6, "userId cannot " +
                    "be null when using Notification Hub API");
        }

        return notificationHubApi.fetchToken(this.appKey, deviceId, userId, token);
    }

    @NonNull
    @Override
    public UserInfo updateUser(@NonNull String deviceId, @NonNull String token, @Nullable
            String oldToken, @NonNull String uid, boolean isNotificationAgreement,
                               boolean isAdAgreement, boolean isNightAdAgreement, @NonNull String pushType,
                               @NonNull String timezoneId, @NonNull String language, @NonNull String country) throws PushApiException {
        // With no old token, or one equal to the new token ignoring case, the token is registered
        // directly and no update request is made. For example, "abc" and "ABC" count as the same
        // token.
        if (oldToken == null || token.equalsIgnoreCase(oldToken)) {
            return notificationHubApi.registerToken(this.appKey, deviceId, token, uid, isNotificationAgreement,
                    isAdAgreement, isNightAdAgreement, pushType, timezoneId, language, country);
        }

        try {
            return notificationHubApi.updateToken(this.appKey, deviceId, token, oldToken, uid, isNotificationAgreement,
                    isAdAgreement, isNightAdAgreement, pushType, timezoneId, language, country);
        } catch (PushApiException e) {
            // The old token is unknown to the server: register the new one instead
            if (e.getCode() == 404000) {
                return notificationHubApi.registerToken(this.appKey, deviceId, token, uid, isNotificationAgreement,
                        isAdAgreement, isNightAdAgreement, pushType, timezoneId, language, country);
            }

            // Any other error is rethrown unchanged. A failure of the fallback registration also
            // propagates.
            throw e;
        }
    }
}
