/*
 * Holds everything a token registration sends, built through a Builder seeded with the token, and
 * turns it into the JSON body that PushApiClient.register posts. The Builder's setters and
 * copyFrom only store values, and build copies them into the private constructor without checking
 * any of them. So the order of calls decides the result: whichever call sets a field last wins.
 * toJson and toString write the same keys; the first gives the request body and the second gives
 * indented text for audit entries.
 */
package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Agreement;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.TokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistration {
    private static final String TAG = "nncih";

    @NonNull
    private String token;

    @NonNull
    private Agreement agreement;

    @NonNull
    private String pushType;

    @NonNull
    private String timezoneId;

    /**
     * This is the only optional field; toJson and toString add the oldToken key only when it is
     * non-null.
     */
    @Nullable
    private String oldToken;

    @NonNull
    private String userId;

    @NonNull
    private String country;

    @NonNull
    private String language;

    @NonNull
    private String deviceId;

    /**
     * Only the token is fixed at creation; every other field comes from the setters or from
     * copyFrom.
     */
    public static Builder builder(String token) {
        return new Builder(token);
    }

    @NonNull
    public Agreement getAgreement() {
        return this.agreement;
    }

    @NonNull
    public String getCountry() {
        return this.country;
    }

    @NonNull
    public String getDeviceId() {
        return this.deviceId;
    }

    @NonNull
    public String getLanguage() {
        return this.language;
    }

    @Nullable
    public String getOldToken() {
        return this.oldToken;
    }

    @NonNull
    public String getPushType() {
        return this.pushType;
    }

    @NonNull
    public String getTimezoneId() {
        return timezoneId;
    }

    @NonNull
    public String getToken() {
        return this.token;
    }

    @NonNull
    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns null instead of throwing when org.json rejects a value; PushApiClient.register
     * treats that null as an invalid request and reports it through the callback without sending
     * anything.
     */
    @Nullable
    public JSONObject toJson() {
        try {
            // The user id is sent under the key uid, not userId; with org.json, a null value
            // passed to put leaves that key out instead of writing null.
            JSONObject json = new JSONObject()
                    .put("token", this.token)
                    .put("isNotificationAgreement", this.agreement.isNotificationAgreement())
                    .put("isAdAgreement", this.agreement.isAdAgreement())
                    .put("isNightAdAgreement", this.agreement.isNightAdAgreement())
                    .put("pushType", this.pushType)
                    .put("timezoneId", this.timezoneId)
                    .put("uid", this.userId)
                    .put("country", this.country)
                    .put("language", this.language)
                    .put("deviceId", this.deviceId);

            if (this.oldToken != null) {
                json.put("oldToken", this.oldToken);
            }
            return json;
        } catch (JSONException ex) {
            PushLog.error(TAG, "fail to convert json object", ex);
        }
        return null;
    }

    /**
     * Writes the same keys as toJson but returns text indented by two spaces, which PushApiClient
     * logs as the request data in audit entries; on a JSONException it falls back to
     * Object.toString.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .put("token", this.token)
                    .put("isNotificationAgreement", this.agreement.isNotificationAgreement())
                    .put("isAdAgreement", this.agreement.isAdAgreement())
                    .put("isNightAdAgreement", this.agreement.isNightAdAgreement())
                    .put("pushType", this.pushType)
                    .put("timezoneId", this.timezoneId)
                    .put("uid", this.userId)
                    .put("country", this.country)
                    .put("language", this.language)
                    .put("deviceId", this.deviceId);

            if (this.oldToken != null) {
                json.put("oldToken", this.oldToken);
            }

            return json.toString(2);
        } catch (JSONException ignored) {
        }

        return super.toString();
    }

    private PushRegistration(@NonNull Builder builder) {
        this.oldToken = builder.oldToken;
        this.token = builder.token;
        this.agreement = builder.agreement;
        this.pushType = builder.pushType;
        this.timezoneId = builder.timezoneId;
        this.userId = builder.userId;
        this.country = builder.country;
        this.language = builder.language;
        this.deviceId = builder.deviceId;
    }

    public static class Builder {
        private String token;
        private String oldToken;
        private Agreement agreement;
        private String pushType;
        private String timezoneId;
        private String userId;
        private String country;
        private String language;
        private String deviceId;

        private Builder(@NonNull String token) {
            this.token = token;
        }

        public Builder setAgreement(@NonNull Agreement agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * Copies push type, old token, user id, agreement, country, language and time zone, but
         * not the token given to builder() nor deviceId. For example,
         * builder(t).setCountry("KR").copyFrom(info) ends with info's country, while
         * copyFrom(info).setCountry("KR") keeps KR.
         */
        public Builder copyFrom(@NonNull TokenInfo pushToken) {
            this.pushType = pushToken.getPushType();
            this.oldToken = pushToken.getOldToken();
            this.userId = pushToken.getUserId();
            this.agreement = pushToken.getAgreement();
            this.country = pushToken.getCountry();
            this.language = pushToken.getLanguage();
            this.timezoneId = pushToken.getTimezoneId();

            return this;
        }

        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        /**
         * No field is checked here, so any value that was never set reaches the registration as
         * null.
         */
        public PushRegistration build() {
            return new PushRegistration(this);
        }

        public Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLanguage(@NonNull String language) {
            this.language = language;
            return this;
        }

        /**
         * Accepts null, which clears an old token taken over by copyFrom when called after it.
         */
        public Builder setOldToken(@Nullable String oldToken) {
            this.oldToken = oldToken;
            return this;
        }

        public Builder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        public Builder setTimezoneId(@NonNull String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        public Builder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
