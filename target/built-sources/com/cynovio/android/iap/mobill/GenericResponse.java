package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * General response.
 */
class GenericResponse extends BaseResponse {

    /**
     * Creates a {@link GenericResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    GenericResponse(@NonNull String content) throws JSONException {
        // Adds nothing to BaseResponse. It still throws when the content lacks a "header" object.
        super(content);
    }

}
