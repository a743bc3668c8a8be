package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Response for general requests.
 */
class PlainResponse extends BaseResponse {

    /**
     * Creates a {@link PlainResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    PlainResponse(@NonNull String content) throws JSONException {
        // Only the base parsing applies: the content must be a JSON object containing a "header"
        // object.
        super(content);
    }

}
