package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable model object for a push token info.
 */
public class TokenInfo {
    @NonNull
    private final String token;

    @NonNull
    private final String pushType;

    @Nullable
    private final String userId;

    /**
     * Constructs an instance.
     *
     * @param token A push token.
     * @param pushType A push type.
     * @param userId A user id.
     */
    public TokenInfo(@NonNull String token, @NonNull String pushType, @Nullable String userId) {
        this.token = token;
        this.pushType = pushType;
        this.userId = userId;
    }

    /**
     * Returns the push type. It indicates the push type associated with the push token.
     *
     * @return The push type.
     */
    @NonNull
    public String getPushType() {
        return pushType;
    }

    /**
     * Returns the push token.
     *
     * @return The push token.
     */
    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Override
    @NonNull
    public String toString() {
        // Pretty-printed with a two-space indent. org.json drops a key whose value is null, so a
        // null userId leaves no "userId" entry. This text also becomes audit content in
        // PushApiRequester.
        try {
            return new JSONObject()
                    .put("token", token)
                    .put("pushType", pushType)
                    .put("userId", userId)
                    .toString(2);
        } catch (JSONException ignored) {
            // Falls back to the default Object string if building the JSON fails.
            return super.toString();
        }
    }
}
