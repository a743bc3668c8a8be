package com.cynovio.android.iap.google.payloads;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that defines a payload for purchase.
 */
public abstract class PurchasePayload {
    private static final String PRODUCT_TYPE_KEY = "productType";
    private static final String USER_ID_KEY = "userId";

    @NonNull
    private final String productType;
    @NonNull
    private final String userId;

    PurchasePayload(@NonNull String productType, @NonNull String userId) {
        this.productType = productType;
        this.userId = userId;
    }

    /**
     * Gets the product type.
     *
     * @return the product type
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * Gets the user id.
     *
     * @return the user id
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    @CallSuper
    @NonNull
    protected JSONObject toJson() throws JSONException {
        // putOpt leaves out null values, so a missing field produces no key rather than a JSON
        // null.
        return new JSONObject()
                .putOpt(PRODUCT_TYPE_KEY, productType)
                .putOpt(USER_ID_KEY, userId);
    }

    /**
     * Gets the JSON string of a PurchasePayload. If the JSON string cannot be created, return null.
     *
     * @return The JSON string of the PurchasePayload.
     */
    @Nullable
    public String toPrettyJsonString() {
        String jsonString = null;
        try {
            // Indents nested values by two spaces for readable logs. toJsonString produces the
            // compact form.
            jsonString = toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Gets the JSON string of a PurchasePayload. If the JSON string cannot be created, return null.
     *
     * @return The JSON string of the PurchasePayload.
     */
    @Nullable
    public String toJsonString() {
        String jsonString = null;
        try {
            jsonString = toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Both keys are required. getString throws JSONException when either is absent.
     */
    PurchasePayload(@NonNull JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString(PRODUCT_TYPE_KEY), jsonObject.getString(USER_ID_KEY));
    }
}
