package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductDetailsResult {
    private static final String appSeqKey = "appSeq";
    private static final String appIdKey = "appId";
    private static final String appUsingStatusKey = "appUsingStatus";

    @NonNull
    private final String rawJson;

    @NonNull
    private final JSONObject json;

    ProductDetailsResult(@NonNull JSONObject json) {
        this.rawJson = json.toString();
        this.json = json;
    }

    ProductDetailsResult(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    long getAppSeq() {
        return json.isNull(appSeqKey) ? 0 : json.optLong(appSeqKey, 0);
    }

    @Nullable
    String getAppId() {
        return json.isNull(appIdKey) ? null : json.optString(appIdKey, null);
    }

    @NonNull
    List<ProductDetails> getProductList() throws JSONException {
        JSONArray array = json.getJSONArray("productList");
        List<ProductDetails> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            if (json != null) {
                list.add(new ProductDetails(json));
            }
        }

        return list;
    }

    boolean isAppUsing() {
        String value = json.isNull(appUsingStatusKey) ? null : json.optString(appUsingStatusKey, null);
        return value != null && value.equalsIgnoreCase("USE");
    }

    @NonNull
    @Override
    public String toString() {
        return "QueryProductDetailsResult: " + this.rawJson;
    }
}
