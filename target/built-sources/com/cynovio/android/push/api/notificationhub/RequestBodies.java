package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import com.cynovio.android.push.api.PushApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies. Builder failures surface as PushApiException -5, so callers
 * handle a single checked exception type.
 */
public class RequestBodies {

    @NonNull
    /* package */ static String createEventBody(@NonNull String contactType,
                                                @NonNull String contact,
                                                @NonNull String messagePurpose,
                                                @NonNull String eventDateTime) throws PushApiException {
        try {
            JSONObject j = new JSONObject();
            // contactType is expected in token form ("TOKEN_FCM" or "TOKEN_ADM"). It is copied as
            // given, with no mapping.
            j.put("contact", contact);
            j.put("contactType", contactType);
            j.put("messagePurpose", messagePurpose);
            j.put("eventDateTime", eventDateTime);

            return j.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create event body", e);
        }
    }

    /**
     * Shared by register and update, so both send the same nine fields. It rethrows JSONException
     * so each wrapper can attach its own message. Key names must match what parseContactInfo reads
     * back, e.g. "timezoneId", "adAgreement" and "nightAdAgreement".
     */
    @NonNull
    /* package */ static String createTokenBody(@NonNull String contactType,
                                                @NonNull String contact,
                                                boolean notificationOptIn,
                                                boolean advertisingOptIn,
                                                boolean nightAdvertisingOptIn,
                                                @NonNull String timeZoneId,
                                                @NonNull String countryCode,
                                                @NonNull String languageCode,
                                                @NonNull String deviceId) throws JSONException {
        JSONObject j = new JSONObject();
        // For an update this is the new token. The old token appears only in the URL.
        j.put("contact", contact);
        j.put("contactType", contactType);
        j.put("countryCode", countryCode);
        j.put("languageCode", languageCode);
        j.put("timezoneId", timeZoneId);
        j.put("notificationAgreement", notificationOptIn);
        j.put("adAgreement", advertisingOptIn);
        j.put("nightAdAgreement", nightAdvertisingOptIn);
        j.put("deviceId", deviceId);

        return j.toString();
    }

    @NonNull
    /* package */ static String createRegisterTokenBody(@NonNull String contactType,
                                                        @NonNull String contact,
                                                        boolean notificationOptIn,
                                                        boolean advertisingOptIn,
                                                        boolean nightAdvertisingOptIn,
                                                        @NonNull String timeZoneId,
                                                        @NonNull String countryCode,
                                                        @NonNull String languageCode,
                                                        @NonNull String deviceId) throws PushApiException {
        try {
            return createTokenBody(contactType, contact, notificationOptIn, advertisingOptIn,
                    nightAdvertisingOptIn, timeZoneId, countryCode, languageCode, deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create register token body", e);
        }
    }

    @NonNull
    /* package */ static String createUpdateTokenBody(@NonNull String contactType,
                                                      @NonNull String contact,
                                                      boolean notificationOptIn,
                                                      boolean advertisingOptIn,
                                                      boolean nightAdvertisingOptIn,
                                                      @NonNull String timeZoneId,
                                                      @NonNull String countryCode,
                                                      @NonNull String languageCode,
                                                      @NonNull String deviceId) throws PushApiException {
        try {
            return createTokenBody(contactType, contact, notificationOptIn, advertisingOptIn,
                    nightAdvertisingOptIn, timeZoneId, countryCode, languageCode, deviceId);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to create update token body", e);
        }
    }

}
