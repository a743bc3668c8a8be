package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for subscription status query requests.
 */
class SubscriptionsResponse extends BaseResponse {

    /**
     * Creates a {@link SubscriptionsResponse}.
     *
     * @param content A raw JSON string.
     * @throws JSONException If JSON data is invalid.
     */
    SubscriptionsResponse(@NonNull String content) throws JSONException {
        super(content);
    }

    @NonNull
    List<SubscriptionStatus> getSubscriptions() throws JSONException {
        // "result" must be an array of objects, or JSONException is thrown for the whole list. An
        // empty array yields an empty list, and success is not checked.
        JSONArray jsonArray = getJson().getJSONArray("result");
        List<SubscriptionStatus> productList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            productList.add(new SubscriptionStatus(jsonObject));
        }
        return productList;
    }

}
