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
class PurchasesResponse extends BaseResponse {

    /**
     * Creates a {@link PurchasesResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    PurchasesResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    List<Purchase2> getProducts() throws JSONException {
        // Throws unless "result" is an array of objects, and one bad element fails the whole list.
        // An empty array gives an empty list. Success is not checked here.
        JSONArray jsonArray = getJson().getJSONArray("result");
        List<Purchase2> productList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            productList.add(new Purchase2(jsonObject));
        }
        return productList;
    }

}
