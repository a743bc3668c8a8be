package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Response for reserve requests.
 */
class ReservationResponse extends BaseResponse {

    /**
     * Creates a {@link ReservationResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    ReservationResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    MobillReservation getReservation() throws JSONException {
        // "result" must be an object, otherwise JSONException is thrown. Success is not checked
        // first.
        return new MobillReservation(getJson().getJSONObject("result"));
    }

}
