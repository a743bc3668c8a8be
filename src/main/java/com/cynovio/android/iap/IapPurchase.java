package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * <p>
 * 구매 정보를 가지고 있습니다.
 */
public class IapPurchase {
    /**
     * Keys for toJson. Extras have no key and are never written. Instances are built only through
     * PurchaseBuilder, and the constructor rejects a builder that lacks any required field.
     */
    private static final String KEY_STORE_CODE = "storeCode";
    private static final String KEY_PAYMENT_ID = "paymentId";
    private static final String KEY_PAYMENT_SEQUENCE = "paymentSequence";

    private static final String KEY_ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String KEY_LINKED_PAYMENT_ID = "linkedPaymentId";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_SEQ = "productSeq";
    private static final String KEY_PRODUCT_TYPE = "productType";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_PURCHASE_TYPE = "purchaseType";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    private static final String KEY_EXPIRY_TIME = "expiryTime";
    private static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";

    /**
     * The code of the store where payment has been processed.
     */
    @NonNull
    private final String storeCode;
    /**
     * The unique ID of a payment.
     */
    @Nullable
    private final String paymentId;
    /**
     * The original unique ID of a payment.
     */
    @Nullable
    private final String originalPaymentId;
    /**
     * The unique ID of a linked payment.
     */
    @Nullable
    private final String linkedPaymentId;
    /**
     * The payment sequence.
     */
    @NonNull
    private final String paymentSequence;
    /**
     * The unique ID of a product.
     */
    @NonNull
    private final String productId;
    /**
     * The product sequence.
     */
    @NonNull
    private final String productSequence;
    /**
     * The ID of a product type.
     */
    @NonNull
    private final String productType;
    /**
     * The unique ID of a user.
     */
    @NonNull
    private final String userId;
    /**
     * The amount of the actual payment.
     */
    @NonNull
    private final Float price;
    /**
     * The currency code for the price.
     */
    @NonNull
    private final String priceCurrencyCode;
    /**
     * The access token of a payment.
     */
    @NonNull
    private final String accessToken;
    /**
     * The type of a purchase.
     */
    @Nullable
    private final String purchaseType;
    /**
     * The timestamp of a payment.
     */
    @Nullable
    private final Long purchaseTime;
    /**
     * The expiry time of a purchase.
     */
    @Nullable
    private final Long expiryTime;
    /**
     * The developer payload of a purchase.
     */
    @Nullable
    private final String developerPayload;
    /**
     * The list of key/value strings used to create a purchase object.
     */
    @Nullable
    private final Map<String, String> extras;

    /**
     * Creates the instance of PurchaseBuilder used to create the IapPurchase object.
     *
     * @return The instance of PurchaseBuilder.
     */
    @NonNull
    public static PurchaseBuilder newBuilder() {
        // Each call returns a fresh builder. The builder's constructor is private, so this is the
        // only way to get one.
        return new PurchaseBuilder();
    }

    /**
     * The access token of a payment.
     *
     * @return The access token.
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The developer payload of a purchase.
     *
     * @return The developer payload.
     */
    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The expiry time of a purchase.
     *
     * @return The expiry time of purchase, or 0 if it is not set.
     */
    public long getExpiryTime() {
        // An unset expiry time reads as 0L, the same as an explicit 0. getPurchaseTime behaves the
        // same way.
        return expiryTime != null ? expiryTime : 0L;
    }

    /**
     * Gets the value of an extra field by its key.
     *
     * @param key The key of the extra field.
     * @return The value of the extra field. It returns null if no field whose key is equal to the given key is found.
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        // Returns null when extras were never set and also when the key is absent.
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }

        return extras.get(key);
    }

    /**
     * The unique ID of a linked payment.
     *
     * @return The linked payment ID.
     */
    @Nullable
    public String getLinkedPaymentId() {
        return linkedPaymentId;
    }

    /**
     * The original unique ID of a payment.
     *
     * @return The original payment ID.
     */
    @Nullable
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    /**
     * The unique ID of a payment.
     *
     * @return The payment ID.
     */
    @Nullable
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * The payment sequence.
     *
     * @return The payment sequence.
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * The amount of the actual payment.
     *
     * @return The price of the product.
     */
    public float getPrice() {
        // Unboxes the Float. The constructor's null check and the final field ensure this never
        // throws.
        return price;
    }

    /**
     * The currency code for the price.
     *
     * @return The currency code for the price.
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * The unique ID of a product.
     *
     * @return The product ID.
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * The product sequence.
     *
     * @return The product sequence.
     */
    @NonNull
    public String getProductSequence() {
        return productSequence;
    }

    /**
     * The ID of a product type.
     *
     * @return The product type.
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * The timestamp of a payment.
     *
     * @return The timestamp of a payment, or 0 if it is not set.
     */
    public long getPurchaseTime() {
        return purchaseTime != null ? purchaseTime : 0L;
    }

    /**
     * The type of a purchase.
     *
     * @return The purchase type.
     */
    @Nullable
    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * The code of the store where payment has been processed.
     *
     * @return The store code.
     */
    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * The unique ID of a user.
     *
     * @return The user ID.
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt drops null values, so paymentId, originalPaymentId, linkedPaymentId,
        // purchaseType, purchaseTime, expiryTime and developerPayload appear only when set.
        // productSequence is written under "productSeq".
        return new JSONObject()
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_PAYMENT_ID, paymentId)
                .putOpt(KEY_PAYMENT_SEQUENCE, paymentSequence)
                .putOpt(KEY_ORIGINAL_PAYMENT_ID, originalPaymentId)
                .putOpt(KEY_LINKED_PAYMENT_ID, linkedPaymentId)
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQ, productSequence)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_USER_ID, userId)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_ACCESS_TOKEN, accessToken)
                .putOpt(KEY_PURCHASE_TYPE, purchaseType)
                .putOpt(KEY_PURCHASE_TIME, purchaseTime)
                .putOpt(KEY_EXPIRY_TIME, expiryTime)
                .putOpt(KEY_DEVELOPER_PAYLOAD, developerPayload);
    }

    @Nullable
    public String toPrettyString() {
        try {
            // Two-space indent. On JSONException the trace is printed and null is returned, so
            // toString then reads "IapPurchase: null".
            JSONObject jsonObject = toJson();
            return jsonObject.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapPurchase: " + toPrettyString();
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


    /**
     * Every check runs before any field is assigned. Empty strings fail as well as null, even
     * where the message mentions only null. Price only has to be non-null, so any float passes,
     * including 0 or a negative value.
     */
    private IapPurchase(@NonNull PurchaseBuilder builder) {
        Preconditions.checkNotEmpty(builder.storeCode, "Store code cannot be null.");
        Preconditions.checkNotEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productId, "Product ID cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productSequence, "Product sequence cannot be null.");
        Preconditions.checkNotEmpty(builder.productType, "Product type cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.userId, "User ID cannot be null or empty.");
        Preconditions.checkNotNull(builder.price, "Price cannot be null.");
        Preconditions.checkNotEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Preconditions.checkNotEmpty(builder.accessToken, "Access token cannot be null.");

        this.storeCode = builder.storeCode;
        this.paymentId = builder.paymentId;
        this.originalPaymentId = builder.originalPaymentId;
        this.linkedPaymentId = builder.linkedPaymentId;
        this.paymentSequence = builder.paymentSequence;
        this.productId = builder.productId;
        this.productSequence = builder.productSequence;
        this.productType = builder.productType;
        this.userId = builder.userId;
        this.price = builder.price;
        this.priceCurrencyCode = builder.priceCurrencyCode;
        this.accessToken = builder.accessToken;
        this.purchaseType = builder.purchaseType;
        this.purchaseTime = builder.purchaseTime;
        this.expiryTime = builder.expiryTime;
        this.developerPayload = builder.developerPayload;
        // The map is kept by reference and not copied, so later changes to the caller's map show
        // through getExtra.
        this.extras = builder.extras;
    }

    /**
     * Creates the IapPurchase object.
     */
    public static class PurchaseBuilder {
        /**
         * All fields start null. build() reads the current values, so one builder can produce
         * several purchases.
         */
        @Nullable private String storeCode;
        @Nullable private String paymentId;
        @Nullable private String originalPaymentId;
        @Nullable private String linkedPaymentId;
        @Nullable private String paymentSequence;
        @Nullable private String productId;
        @Nullable private String productSequence;
        @Nullable private String productType;
        @Nullable private String userId;
        @Nullable private Float price;
        @Nullable private String priceCurrencyCode;
        @Nullable private String accessToken;
        @Nullable private String purchaseType;
        @Nullable private Long purchaseTime;
        @Nullable private Long expiryTime;
        @Nullable private String developerPayload;
        @Nullable private Map<String, String> extras;

        /**
         * Creates the PurchaseBuilder instance.
         */
        private PurchaseBuilder() {
        }

        /**
         * Specifies the price of a payment.
         *
         * @param price The price of a payment.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPrice(float price) {
            // Boxing into Float marks price as set. If this is never called, the constructor's
            // null check fails.
            this.price = price;
            return this;
        }

        /**
         * Specifies the currency code of the payment price.
         *
         * @param priceCurrencyCode The currency code of the payment price.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Specifies the product ID.
         *
         * @param productId The product ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Specifies the product sequence.
         *
         * @param productSequence The Product sequence value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withProductSequence(@NonNull String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        /**
         * Specifies the product type.
         *
         * @param productType The product type value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * Specifies the purchase time of a payment.
         *
         * @param purchaseTime The purchase time value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPurchaseTime(long purchaseTime) {
            // The value is stored boxed, so once this is called toJson writes the key even for 0.
            // withExpiryTime behaves the same way.
            this.purchaseTime = purchaseTime;
            return this;
        }

        /**
         * Specifies the purchase type of a payment.
         *
         * @param purchaseType The purchase type value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * Specifies the store code where payment has been processed.
         *
         * @param storeCode The store code value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Specifies the user ID of the payment.
         *
         * @param userId The user ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Builds a purchase object with the specified values in this builder.
         *
         * @return The purchase object.
         */
        public IapPurchase build() {
            return new IapPurchase(this);
        }

        /**
         * Specifies the access token of a payment.
         *
         * @param accessToken The access token value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Specifies the developer payload.
         *
         * @param developerPayload The developer payload value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Specifies the expiry time of a purchase.
         *
         * @param expiryTime The expiry time value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        /**
         * Specifies the list of key-value pairs used to create a purchase object.
         *
         * @param extras The list of key-value pairs.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withExtras(@Nullable Map<String, String> extras) {
            // Null clears any map set earlier.
            this.extras = extras;
            return this;
        }

        /**
         * Specifies the unique ID of a linked payment.
         *
         * @param linkedPaymentId The linked payment ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withLinkedPaymentId(@Nullable String linkedPaymentId) {
            this.linkedPaymentId = linkedPaymentId;
            return this;
        }

        /**
         * Specifies the original unique ID of a payment.
         *
         * @param originalPaymentId The original payment ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        /**
         * Specifies the unique ID of a payment.
         *
         * @param paymentId The payment ID value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        /**
         * Specifies the payment sequence.
         *
         * @param paymentSequence The payment sequence value.
         * @return This builder to support the chaining API calls.
         */
        public PurchaseBuilder withPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }
    }
}
