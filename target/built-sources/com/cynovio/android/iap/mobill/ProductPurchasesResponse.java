package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for purchase query requests.
 */
class ProductPurchasesResponse extends BaseResponse {

    /**
     * Creates a {@link ProductPurchasesResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    ProductPurchasesResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    List<Purchase2> getProducts() throws JSONException {
        // "result" must be an array whose elements are all objects, otherwise JSONException is
        // thrown for the whole list. An empty array yields an empty list.
        JSONArray jsonArray = getJson().getJSONArray("result");
        List<Purchase2> productList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            productList.add(new Purchase2(jsonObject));
        }
        return productList;
    }

}
