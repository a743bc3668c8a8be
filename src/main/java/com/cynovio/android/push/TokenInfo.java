/*
 * Parses one token record from the push server's JSON into an immutable value. The constructor
 * reads every field at once. A missing required key or a wrongly typed value makes it throw
 * JSONException, and then no object is made. toString prints every field except the old token.
 */
package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import util.DateUtils;

/** A push token as the push server holds it: its owner, locale and the user's agreement. */
public class TokenInfo {
    @NonNull
    private final String pushType;
    @NonNull
    private final String token;
    @Nullable
    private final String oldToken;
    @NonNull
    private final String userId;
    @NonNull
    private final String country;
    @NonNull
    private final String language;
    @NonNull
    private final String timezoneId;
    @Nullable
    private final Date updateDateTime;
    @NonNull
    private final Agreement agreement;

    /**
     * Reads the server's "token" object. An ad agreement flag the server leaves out counts as
     * given unless the language is Korean.
     */
    public TokenInfo(@NonNull JSONObject json) throws JSONException {
        pushType = json.getString("pushType");
        token = json.getString("token");
        // With null as the fallback, oldToken is null when the key is absent.
        oldToken = json.optString("oldToken", null);
        userId = json.getString("uid");
        country = json.getString("country");
        language = json.getString("language");
        timezoneId = json.getString("timezoneId");
        // Example: a record with language "ko" and no isAdAgreement key gets false for the ad
        // agreement. The same record with "en" gets true. A key that is present is always used as
        // sent.
        boolean notKorean = !language.equals("ko");
        // The notification agreement has no default, so getBoolean throws when
        // isNotificationAgreement is missing.
        agreement = Agreement.newBuilder(json.getBoolean("isNotificationAgreement"))
                .setAdAgreement(json.has("isAdAgreement") ? json.getBoolean("isAdAgreement") : notKorean)
                .setNightAdAgreement(json.has("isNightAdAgreement") ? json.getBoolean("isNightAdAgreement") : notKorean)
                .build();
        // The server's key is updatedDateTime. It is read last, so it is parsed only after every
        // other field has been read.
        updateDateTime = DateUtils.parseIso8601(json.getString("updatedDateTime"));
    }

    @NonNull
    public String getPushType() {
        return pushType;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    @Nullable
    public String getOldToken() {
        return oldToken;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public String getCountry() {
        return country;
    }

    @NonNull
    public String getLanguage() {
        return language;
    }

    @NonNull
    public String getTimezoneId() {
        return timezoneId;
    }

    @Nullable
    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    @NonNull
    public Agreement getAgreement() {
        return agreement;
    }

    @NonNull
    @Override
    public String toString() {
        // The old token is left out of this text.
        return "TokenInfo{pushType=" + pushType + ", token=" + token + ", userId=" + userId
                + ", country=" + country + ", language=" + language + ", timezoneId=" + timezoneId
                + ", updateDateTime=" + updateDateTime + ", agreement=" + agreement + "}";
    }
}
