package com.cynovio.android.push.api.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.UserInfo;
import com.cynovio.android.push.api.push.PushApi;

import java.util.List;

import org.json.JSONObject;

/**
 * Every call forwards the app key given at construction.
 */
class PushServiceApiClient implements PushApiClient {
    private final @NonNull String appKey;
    private final @NonNull PushApi api;

    PushServiceApiClient(@NonNull String appKey, @NonNull PushEnvironment pushEnvironment) {
        this.api = new PushApi(pushEnvironment);
        this.appKey = appKey;
    }

    @Override
    public void createTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        api.createTagIds(appKey, userId, tagIds);
    }

    @Override
    public void updateTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        api.updateTagIds(appKey, userId, tagIds);
    }

    @Override
    public void deleteTags(@NonNull String userId, @NonNull List<String> tagIds) throws PushApiException {
        api.deleteTagIds(appKey, userId, tagIds);
    }

    @Override
    public void trackEvent(@NonNull String deviceId, @NonNull String eventType, @Nullable
            JSONObject eventData) throws PushApiException {
        // eventData is forwarded even when null, and nothing checks it here.
        api.sendEvent(appKey, deviceId, eventType, eventData);
    }

    @Override
    public void deleteToken(@NonNull String deviceId, @NonNull String token) throws PushApiException {
        api.deleteToken(appKey, deviceId, token);
    }

    @NonNull
    @Override
    public List<String> getTags(@NonNull String userId) throws PushApiException {
        return api.fetchTagIds(appKey, userId);
    }

    @NonNull
    @Override
    public UserInfo getUser(@NonNull String deviceId, @Nullable String userId, @NonNull String token) throws PushApiException {
        // userId is ignored. The lookup uses only deviceId and token.
        return api.fetchTokenDetails(appKey, deviceId, token);
    }

    @NonNull
    @Override
    public UserInfo updateUser(@NonNull String deviceId, @NonNull String token, @Nullable
            String oldToken, @NonNull String uid, boolean isNotificationAgreement,
                               boolean isAdAgreement, boolean isNightAdAgreement, @NonNull String pushType,
                               @NonNull String timezoneId, @NonNull String language, @NonNull String country) throws PushApiException {
        // oldToken goes to the server in the same call. There is no separate update path and no
        // retry on error.
        api.registerToken(appKey, deviceId, token, oldToken, uid, isNotificationAgreement, isAdAgreement,
                isNightAdAgreement, pushType, timezoneId, language, country);

        // A second request fetches the stored details, since registerToken's result is not used.
        // If this fetch fails, an exception is thrown even though registration already succeeded.
        return getUser(deviceId, uid, token);
    }
}
