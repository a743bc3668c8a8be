package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for purchase query requests.
 */
class ProductResponse extends BaseResponse {

    /**
     * Creates a {@link ProductResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    ProductResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    Purchase2 getProduct() throws JSONException {
        // Throws JSONException when "result" is missing or not an object. The success flag is not
        // consulted.
        JSONObject jsonObject = getJson().getJSONObject("result");
        return new Purchase2(jsonObject);
    }

}
