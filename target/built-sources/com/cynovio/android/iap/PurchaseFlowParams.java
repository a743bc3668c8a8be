package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * <p>
 * IAP 결제 플로우를 시작하는 매개 변수를 가지고 있습니다.
 */
public class PurchaseFlowParams {
    /**
     * Keys for toJson. Extras have no key and are not written.
     */
    private static final String KEY_PRODUCT_ID = "productId";

    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * The unique ID of a product to buy.
     */
    @NonNull
    private final String productId;
    /**
     * The developer payload that you can attach to the purchase object.
     */
    @Nullable
    private final String developerPayload;
    /**
     * The list of key/value strings used to create a purchase object.
     */
    @Nullable
    private final Map<String, String> extras;

    /**
     * Creates the instance of PurchaseFlowParamsBuilder used to create the IapPurchaseFlowParams object.
     *
     * @return The instance of PurchaseFlowParamsBuilder.
     */
    public static PurchaseFlowParamsBuilder newBuilder() {
        // Each call returns a fresh builder.
        return new PurchaseFlowParamsBuilder();
    }

    /**
     * The developer payload that you can attach to the purchase object.
     *
     * @return The developer payload value.
     */
    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The list of extra string objects.
     *
     * @return The list of extra string objects.
     */
    @Nullable
    public Map<String, String> getExtras() {
        // Returns the same map the builder filled, not a copy.
        return extras;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload);
    }

    @Nullable
    public String toPrettyString() {
        try {
            JSONObject jsonObject = toJson();
            // Two-space indent. On JSONException the trace is printed and null is returned, so
            // toString then shows "IapPurchaseFlowParams: null".
            return jsonObject.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            JSONObject object = toJson();
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapPurchaseFlowParams: " + toPrettyString();
    }

    /**
     * Creates an instance of PurchaseFlowParams from PurchaseFlowParamsBuilder.
     *
     * @param builder The builder object to construct a purchase flow params object.
     */
    private PurchaseFlowParams(@NonNull PurchaseFlowParamsBuilder builder) {
        // productId is the only required value. Null or empty fails here, at build time.
        Preconditions.checkNotEmpty(builder.productId, "Product ID cannot be null or empty.");

        this.productId = builder.productId;
        this.developerPayload = builder.developerPayload;
        // The map is kept by reference. A later withExtra on the same builder therefore also
        // changes params already built from it.
        this.extras = builder.extras;
    }

    /**
     * This class creates an instance of PurchaseFlowParams object and checks required values are set.
     */
    public static class PurchaseFlowParamsBuilder {
        /**
         * Only productId is required. Payload and extras may stay null.
         */
        @Nullable private String productId;
        @Nullable private String developerPayload;
        @Nullable private Map<String, String> extras;

        /**
         * Builds a purchase flow params object with the specified values in this builder.
         *
         * @return PurchaseFlowParams object.
         */
        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }

        /**
         * Specifies an extra value. A null value is ignored.
         *
         * @param key The key of an extra value.
         * @param value The value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseFlowParamsBuilder withExtra(@NonNull String key, @Nullable String value) {
            // extras stays null until the first non-null value arrives, so getExtras returns null
            // rather than an empty map. A repeated key replaces the earlier value.
            if (value != null) {
                if (extras == null) {
                    extras = new HashMap<>();
                }
                extras.put(key, value);
            }

            return this;
        }

        /**
         * The developer payload that you can attach to the purchase object.
         *
         * @param developerPayload The developer payload value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseFlowParamsBuilder withDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * The unique ID of a product to buy.
         *
         * @param productId The product ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseFlowParamsBuilder withProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }
    }
}
