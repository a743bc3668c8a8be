package com.pridalio.android.gamebase.base.push.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Immutable push token registration record. Every field is public and final, and only
 * registeredDateTime is allowed to be null.
 */
public class GamebasePushTokenInfo extends ValueObject {

    @NonNull
    public final String pushType;

    @NonNull
    public final String token;

    @NonNull
    public final String userId;

    @NonNull
    public final String deviceCountryCode;

    @NonNull
    public final String timezone;

    @Nullable
    public final String registeredDateTime;

    @NonNull
    public final String languageCode;

    @NonNull
    public final GamebasePushAgreement agreement;

    /**
     * Nullness is declared by annotations only; the constructor stores its arguments without
     * checking them.
     */
    public GamebasePushTokenInfo(@NonNull String pushType, @NonNull String token,
                                 @NonNull String userId, @NonNull String deviceCountryCode,
                                 @NonNull String timezone, @Nullable String registeredDateTime,
                                 @NonNull String languageCode, @NonNull GamebasePushAgreement agreement) {
        this.pushType = pushType;
        this.token = token;
        this.userId = userId;
        this.deviceCountryCode = deviceCountryCode;
        this.timezone = timezone;
        this.registeredDateTime = registeredDateTime;
        this.languageCode = languageCode;
        this.agreement = agreement;
    }
}
