package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.Agreement;
import com.cynovio.android.push.CynoVioPushLogger;
import com.cynovio.android.push.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰을 등록 또는 변경하기 위한 데이터 객체
 */
public class UserUpdateRequest {
    /**
     * Log tag passed to CynoVioPushLogger when JSON conversion fails.
     */
    private static final String TAG = "nncie";

    /**
     * All fields come only from the Builder. build() checks nothing, so any field the Builder
     * never set is null here.
     */
    private @NonNull Agreement agreement;
    private @NonNull String timezoneId;
    private @NonNull String country;
    private @NonNull String language;
    private @NonNull String token;
    private @NonNull String uid;
    private @NonNull String pushType;
    private @Nullable String oldToken;
    private @NonNull String deviceId;

    /**
     * 빌더를 생성합니다.
     *
     * @param token 단말의 토큰.
     * @return 단말 정보 등록 빌더.
     */
    public static @NonNull Builder builder(@NonNull String token) {
        return new Builder(token);
    }

    /**
     * 단말의 수신 동의 정보 {@link Agreement} 객체를 반환합니다.
     *
     * @return 단말의 수신 동의 정보 {@link Agreement} 객체.
     */
    public @NonNull Agreement getAgreement() {
        return agreement;
    }

    /**
     * 단말의 국가 코드를 반환합니다.
     *
     * @return 단말의 국가 코드.
     */
    public @NonNull String getCountry() {
        return country;
    }

    /**
     * 단말의 디바이스 ID를 반환합니다.
     *
     * @return 단말의 디바이스 ID.
     */
    public @NonNull String getDeviceId() {
        return deviceId;
    }

    /**
     * 단말의 언어 코드를 반환합니다.
     *
     * @return 단말의 언어 코드.
     */
    public @NonNull String getLanguage() {
        return language;
    }

    /**
     * 이전 단말 토큰 값을 반환합니다.
     *
     * @return 이전 단말 토큰 값.
     */
    public @Nullable String getOldToken() {
        return oldToken;
    }

    /**
     * 푸시 타입을 반환합니다.
     *
     * @return 푸시 타입.
     */
    public @NonNull String getPushType() {
        return pushType;
    }

    /**
     * 단말의 타임존 ID를 반환합니다.
     *
     * @return 단말의 타임존 ID.
     */
    public @NonNull String getTimezoneId() {
        return timezoneId;
    }

    /**
     * 단말의 토큰을 반환합니다.
     *
     * @return 단말의 토큰.
     */
    public @NonNull String getToken() {
        return token;
    }

    /**
     * 단말의 사용자 ID를 반환합니다.
     *
     * @return 단말의 사용자 ID.
     */
    public @NonNull String getUid() {
        return uid;
    }

    /**
     * 단말 정보 데이터를 Json 형태로 반환합니다.
     *
     * @return Json {@link JSONObject} 객체.
     */
    public @Nullable JSONObject toJson() {
        try {
            // toString builds the same keys. Keep the two in step when adding or renaming a field.
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.isNotificationAgreement())
                    .put("isAdAgreement", agreement.isAdAgreement())
                    .put("isNightAdAgreement", agreement.isNightAdAgreement())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            // The "oldToken" key appears only when an old token was set. With no old token the key
            // is left out, not sent as null.
            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            return jsonObject;
        } catch (JSONException e) {
            // On failure this logs and returns null, so callers of toJson must handle null.
            CynoVioPushLogger.error(TAG, "fail to convert json object", e);
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Never throws. If the JSON build fails, it falls back to Object.toString.
        try {
            JSONObject jsonObject = new JSONObject()
                    .put("token", token)
                    .put("isNotificationAgreement", agreement.isNotificationAgreement())
                    .put("isAdAgreement", agreement.isAdAgreement())
                    .put("isNightAdAgreement", agreement.isNightAdAgreement())
                    .put("pushType", pushType)
                    .put("timezoneId", timezoneId)
                    .put("uid", uid)
                    .put("country", country)
                    .put("language", language)
                    .put("deviceId", deviceId);

            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            // An indent of 2 gives multi-line output meant for logs.
            return jsonObject.toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /**
     * Strings are copied by reference, and the Agreement object is shared with the Builder, not
     * cloned.
     */
    private UserUpdateRequest(@NonNull Builder builder) {
        oldToken = builder.oldToken;
        token = builder.token;
        agreement = builder.agreement;
        pushType = builder.pushType;
        timezoneId = builder.timezoneId;
        uid = builder.uid;
        country = builder.country;
        language = builder.language;
        deviceId = builder.deviceId;
    }

    /**
     * The token is fixed when the Builder is created and has no setter. Everything else comes from
     * setters or copyFrom, and the last write wins.
     */
    public static class Builder {
        private String oldToken;
        private String token;
        private Agreement agreement;
        private String pushType;
        private String timezoneId;
        private String uid;
        private String country;
        private String language;
        private String deviceId;

        /**
         * 푸시 동의 정보를 설정합니다.
         *
         * @param agreement 푸시 동의 정보.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setAgreement(@NonNull Agreement agreement) {
            this.agreement = agreement;
            return this;
        }

        /**
         * 사용자 프로필 정보를 복사합니다.
         *
         * @param userProfile 사용자 프로필 정보.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder copyFrom(@NonNull UserProfile userProfile) {
            // Overwrites pushType, oldToken, uid, agreement, country, language and timezoneId,
            // whatever was set before. Token and deviceId are left as they are. To override a
            // copied value, call its setter after copyFrom.
            pushType = userProfile.getPushType();
            oldToken = userProfile.getOldToken();
            uid = userProfile.getUid();
            agreement = userProfile.getAgreement();

            country = userProfile.getCountry();
            language = userProfile.getLanguage();
            timezoneId = userProfile.getTimezoneId();

            return this;
        }

        /**
         * 단말 국가 코드 정보를 설정합니다.
         *
         * @param country 단말 국가 코드 정보를 설정합니다.
         * @return 단말 정보 등록 빌더.
         */
        public Builder setCountry(@NonNull String country) {
            this.country = country;
            return this;
        }

        /**
         * 단말 정보 등록 정보를 생성합니다.
         *
         * @return 단말 정보 등록 정보.
         */
        public @NonNull UserUpdateRequest build() {
            // No required-field check. A Builder with only a token still builds.
            return new UserUpdateRequest(this);
        }

        /**
         * 단말 디바이스 식별자를 설정합니다.
         *
         * @param deviceId 단말 디바이스 식별자.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setDeviceId(@NonNull String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 단말 언어 코드 정보를 설정합니다.
         *
         * @param language 단말 언어 코드 정보.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setLanguage(@NonNull String language) {
            this.language = language;
            return this;
        }

        /**
         * 이전 단말 토큰 값을 설정합니다.
         *
         * @param oldToken 이전 단말 토큰.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setOldToken(@Nullable String oldToken) {
            // Passing null clears the old token, and toJson then leaves out the "oldToken" key.
            this.oldToken = oldToken;
            return this;
        }

        /**
         * 단말 푸시 타입을 설정합니다.
         *
         * @param pushType 단말 푸시 타입.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setPushType(@NonNull String pushType) {
            this.pushType = pushType;
            return this;
        }

        /**
         * 단말 타임존ID 설정합니다.
         *
         * @param timezoneId 단말 타임존ID.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setTimezoneId(@NonNull String timezoneId) {
            this.timezoneId = timezoneId;
            return this;
        }

        /**
         * 단말 사용자 ID를 설정합니다.
         *
         * @param uid 단말 사용자 ID.
         * @return 단말 정보 등록 빌더.
         */
        public @NonNull Builder setUid(@NonNull String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Private, so instances come only from UserUpdateRequest.builder(token).
         */
        private Builder(@NonNull String token) {
            this.token = token;
        }
    }
}
