package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import org.json.JSONException;

/**
 * Response for requests regarding product details query.
 */
class ProductDetailsResponse extends BaseResponse {

    /**
     * Creates a {@link ProductDetailsResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    ProductDetailsResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    ProductDetailsResult getResult() throws JSONException {
        // Throws JSONException when "result" is missing or not an object. The success flag is not
        // checked here.
        return new ProductDetailsResult(getJson().getJSONObject("result"));
    }

}
