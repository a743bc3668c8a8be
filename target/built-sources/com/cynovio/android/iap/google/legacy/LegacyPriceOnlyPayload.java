package com.cynovio.android.iap.google.legacy;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that defines the legacy price only payload.
 */
class LegacyPriceOnlyPayload extends LegacyConsumablePayload {
    /**
     * Instantiates a new Legacy price only payload.
     *
     * @param developerPayload the developer payload
     * @throws JSONException the json exception
     */
    public LegacyPriceOnlyPayload(@NonNull String developerPayload) throws JSONException {
        // The argument must be Base64 without line breaks, wrapping a JSON object. Invalid Base64
        // fails in the decoder rather than as a JSONException, so that error reaches the caller
        // unchanged.
        this(new JSONObject(new String(Base64.decode(developerPayload, Base64.NO_WRAP))));
    }

    /**
     * Reads the legacy key names "priceMicros" and "currency". When serialized, the values are
     * written under the parent's key names instead.
     */
    private LegacyPriceOnlyPayload(@NonNull JSONObject jsonObject) throws JSONException {
        super(jsonObject, jsonObject.getLong("priceMicros"), jsonObject.getString("currency"));
    }
}
