package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.google.payloads.UnreservedPurchasePayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that defines the legacy consumable payload.
 */
class LegacyConsumablePayload extends UnreservedPurchasePayload {
    /**
     * Takes the price from the caller and reads only the user session from the decoded payload.
     */
    LegacyConsumablePayload(@NonNull String developerPayload, long priceAmountMicros, @NonNull String priceCurrencyCode) throws JSONException {
        this(new JSONObject(new String(Base64.decode(developerPayload, Base64.NO_WRAP))), priceAmountMicros, priceCurrencyCode);
    }

    LegacyConsumablePayload(@NonNull JSONObject jsonObject, long priceAmountMicros, @NonNull String priceCurrencyCode) throws JSONException {
        // Requires a nested "userSession" object. A missing object or a missing "userId" inside it
        // throws JSONException.
        this(priceAmountMicros, priceCurrencyCode, new UserSession(jsonObject.getJSONObject("userSession")));
    }

    private LegacyConsumablePayload(long priceAmountMicros, @NonNull String priceCurrencyCode, @NonNull UserSession userSession) {
        // Every legacy payload is given the product type "CONSUMABLE", whatever the stored JSON
        // contains.
        super("CONSUMABLE", priceAmountMicros, priceCurrencyCode, userSession.getUserId());
    }

    /**
     * Holds only the user id taken from the legacy nested session object.
     */
    private static class UserSession {
        @NonNull
        private final String userId;

        UserSession(@NonNull JSONObject jsonObject) throws JSONException {
            userId = jsonObject.getString("userId");
        }

        @NonNull
        String getUserId() {
            return userId;
        }
    }
}
