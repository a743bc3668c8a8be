package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

import util.DateUtils;

/**
 * 사용자 정보 데이터 객체.
 */
public class UserInfo {

    /**
     * Date fields are parsed once, in the constructor. The string forms are not kept.
     */
    private final Date registeredAt;
    private final Date updatedAt;

    private final String timezoneId;
    private final String deviceId;
    private final String language;
    private final String userId;

    private final Date lastLoginAt;
    private final String country;
    private final String appKey;

    private final Date createdAt;
    private final String token;

    private final boolean nightAdAgreement;
    private final boolean adAgreement;
    private final boolean notificationAgreement;

    /**
     * Creates a UserInfo object.
     *
     * @param userId                userId
     * @param appKey                appKey
     * @param token                 token
     * @param timezoneId            timezoneId
     * @param language              language
     * @param country               country
     * @param notificationAgreement notificationAgreement
     * @param adAgreement           adAgreement
     * @param nightAdAgreement      nightAdAgreement
     * @param deviceId              deviceId
     * @param createdAt             createdAt
     * @param updatedAt             updatedAt
     * @param lastLoginAt           lastLoginAt
     * @param registeredAt          registeredAt
     */
    public UserInfo(
            @NonNull String userId, @NonNull String appKey, @NonNull String token, @NonNull String timezoneId,
            @NonNull String language, @NonNull String country, boolean notificationAgreement, boolean adAgreement,
            boolean nightAdAgreement, @NonNull String deviceId, @NonNull String createdAt, @Nullable String updatedAt,
            @Nullable String lastLoginAt, @NonNull String registeredAt) {

        this.userId = userId;
        this.appKey = appKey;
        this.token = token;
        this.timezoneId = timezoneId;
        this.language = language;
        this.country = country;

        this.notificationAgreement = notificationAgreement;
        this.adAgreement = adAgreement;
        this.nightAdAgreement = nightAdAgreement;

        this.deviceId = deviceId;
        // createdAt goes through the null guard like updatedAt and lastLoginAt. A null string
        // gives a null Date rather than reaching DateUtils.parseIso8601.
        this.createdAt = parseDate(createdAt);
        this.updatedAt = parseDate(updatedAt);
        this.lastLoginAt = parseDate(lastLoginAt);
        // registeredAt skips the null guard and goes straight to DateUtils.parseIso8601.
        this.registeredAt = DateUtils.parseIso8601(registeredAt);
    }

    /**
     * Null in, null out. Only non-null strings reach DateUtils.parseIso8601.
     */
    private @Nullable Date parseDate(@Nullable String dateTime) {
        return (dateTime != null) ? DateUtils.parseIso8601(dateTime) : null;
    }

    /**
     * Returns the date and time when the token was registered.
     *
     * @return The registeredAt {@link Date} object.
     */
    public @Nullable Date getRegisteredAt() {
        // The stored Date is returned as is, not copied. Date is mutable, so a caller changing it
        // changes this object's value. The same holds for every Date getter.
        return registeredAt;
    }

    /**
     * Returns the date and time when the token was last updated.
     *
     * @return The updatedAt {@link Date} object.
     */
    public @Nullable Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns the ID of the timezone where the device is located.
     *
     * @return The timezone ID.
     * @deprecated Use {@link #getTimezoneId() }.
     */
    @Deprecated
    public @NonNull String getTimezoneIdCompat() {
        // Delegates only. Behaves exactly like getTimezoneId.
        return getTimezoneId();
    }

    /**
     * Returns the ID of the timezone where the device is located.
     *
     * @return The timezone ID.
     */
    public @NonNull String getTimezoneId() {
        return timezoneId;
    }

    /**
     * Returns the device ID.
     *
     * @return The device ID.
     */
    public @Nullable String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns language information.
     *
     * @return The language code.
     * @deprecated Use {@link #getLanguage() }.
     */
    @Deprecated
    public @NonNull String getLanguageCompat() {
        // Delegates only. Behaves exactly like getLanguage.
        return getLanguage();
    }

    /**
     * Returns the language information.
     *
     * @return The language code.
     */
    public @NonNull String getLanguage() {
        return language;
    }

    /**
     * Returns the date and time when the user logged in.
     *
     * @return The login date {@link Date} object.
     */
    public @Nullable Date getLastLoginAt() {
        return lastLoginAt;
    }

    /**
     * Returns the user ID.
     *
     * @return The user ID.
     */
    public @NonNull String getUserId() {
        return userId;
    }

    /**
     * Returns the country code.
     *
     * @return The country code.
     */
    public @NonNull String getCountry() {
        return country;
    }

    /**
     * Returns the app key to which the token data belongs.
     *
     * @return The app key.
     */
    public @NonNull String getAppKey() {
        return appKey;
    }

    /**
     * Returns the date and time when the token was created.
     *
     * @return The createdAt {@link Date} object.
     */
    public @Nullable Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the token.
     *
     * @return The token.
     */
    public @NonNull String getToken() {
        return token;
    }

    /**
     * Returns whether an ad notification agreement has been made.
     *
     * @return {@code true} - ad notification agreement, {@code false} - no ad notification agreement.
     */
    public boolean isAdAgreement() {
        return adAgreement;
    }

    /**
     * Returns whether a night ad notification agreement has been made.
     *
     * @return {@code true} - night ad notification agreement, {@code false} - no night ad notification agreement.
     */
    public boolean isNightAdAgreement() {
        return nightAdAgreement;
    }

    /**
     * Returns whether a notification agreement has been made.
     *
     * @return {@code true} - notification agreement, {@code false} - no notification agreement.
     */
    public boolean isNotificationAgreement() {
        return notificationAgreement;
    }
}
