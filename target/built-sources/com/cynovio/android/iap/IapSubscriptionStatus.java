package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원형 정액 이용권 결제 상태 응답 데이터.
 */
public class IapSubscriptionStatus {
    /**
     * These keys are used only by toJsonObject. extras has no key and never appears in the JSON.
     */
    private static final String STORE_CODE_KEY = "storeCode";
    private static final String PAYMENT_ID_KEY = "paymentId";
    private static final String ORIGINAL_PAYMENT_ID_KEY = "originalPaymentId";
    private static final String PAYMENT_SEQUENCE_KEY = "paymentSequence";
    private static final String PRODUCT_ID_KEY = "productId";
    private static final String PRODUCT_SEQUENCE_KEY = "productSeq";
    private static final String PRODUCT_TYPE_KEY = "productType";
    private static final String USER_ID_KEY = "userId";
    private static final String PRICE_KEY = "price";
    private static final String PRICE_CURRENCY_CODE_KEY = "priceCurrencyCode";
    private static final String ACCESS_TOKEN_KEY = "accessToken";
    private static final String PURCHASE_TYPE_KEY = "purchaseType";
    private static final String PURCHASE_TIME_KEY = "purchaseTime";
    private static final String EXPIRY_TIME_KEY = "expiryTime";
    private static final String DEVELOPER_PAYLOAD_KEY = "developerPayload";
    private static final String STATUS_CODE_KEY = "statusCode";
    private static final String STATUS_DESCRIPTION_KEY = "statusDescription";

    /**
     * SOURCE retention means only lint checks these values. At runtime any int passes through the
     * builder.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            SubscriptionStatusCode.ACTIVE,
            SubscriptionStatusCode.CANCELED,
            SubscriptionStatusCode.ON_HOLD,
            SubscriptionStatusCode.IN_GRACE,
            SubscriptionStatusCode.PAUSED,
            SubscriptionStatusCode.REVOKED,
            SubscriptionStatusCode.EXPIRED,
            SubscriptionStatusCode.UNDEFINED
    })
    public @interface SubscriptionStatusCode {
        int ACTIVE = 0; // 정상적으로 이용 중인 상태이다.
        int CANCELED = 3; // 정기 결제가 취소된 상태이다.
        int ON_HOLD = 5; // 결제가 보류된 상태이다.
        int IN_GRACE = 6; // 유예 기간 중인 상태이다.
        int PAUSED = 10; // 일시 정지된 상태이다.
        int REVOKED = 12; // 구매가 철회된 상태이다.
        int EXPIRED = 13; // 만료된 상태이다.
        int UNDEFINED = 9999; // 결제 상태를 알 수 없는 경우이다.
    }

    @NonNull
    private final String storeCode;
    @Nullable
    private final String paymentId;
    @Nullable
    private final String originalPaymentId;
    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String productId;
    @NonNull
    private final String productSequence;
    @NonNull
    private final String productType;
    @NonNull
    private final String userId;
    /**
     * The field is a boxed Float, but the constructor rejects null, so getPrice can unbox it.
     */
    @NonNull
    private final Float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String accessToken;
    @Nullable
    private final String purchaseType;
    @Nullable
    private final Long purchaseTime;
    @Nullable
    private final Long expiryTime;
    @Nullable
    private final String developerPayload;
    private final int statusCode;
    @NonNull
    private final String statusDescription;
    @Nullable
    private final Map<String, String> extras;

    /**
     * Only the fields checked here are required. paymentId, originalPaymentId, purchaseType, the
     * times, developerPayload and extras may stay null.
     */
    private IapSubscriptionStatus(@NonNull SubscriptionStatusBuilder builder) {
        Preconditions.checkNotEmpty(builder.storeCode, "Store code cannot be null.");
        Preconditions.checkNotEmpty(builder.paymentSequence, "Payment sequence cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productId, "Product ID cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.productSequence, "Product sequence cannot be null.");
        Preconditions.checkNotEmpty(builder.productType, "Product type cannot be null or empty.");
        Preconditions.checkNotEmpty(builder.userId, "User ID cannot be null or empty.");
        Preconditions.checkNotNull(builder.price, "Price cannot be null.");
        Preconditions.checkNotEmpty(builder.priceCurrencyCode, "Price currency code cannot be null.");
        Preconditions.checkNotEmpty(builder.accessToken, "Access token cannot be null.");
        Preconditions.checkNotEmpty(builder.statusDescription, "Subscription status description cannot be null.");

        storeCode = builder.storeCode;
        paymentId = builder.paymentId;
        originalPaymentId = builder.originalPaymentId;
        paymentSequence = builder.paymentSequence;
        productId = builder.productId;
        productSequence = builder.productSequence;
        productType = builder.productType;
        userId = builder.userId;
        price = builder.price;
        priceCurrencyCode = builder.priceCurrencyCode;
        accessToken = builder.accessToken;
        purchaseType = builder.purchaseType;
        purchaseTime = builder.purchaseTime;
        expiryTime = builder.expiryTime;
        developerPayload = builder.developerPayload;
        statusCode = builder.statusCode;
        statusDescription = builder.statusDescription;
        // The map is stored by reference. Later changes to the caller's map show up through
        // getExtra.
        extras = builder.extras;
    }

    @NonNull
    public static SubscriptionStatusBuilder builder() {
        return new SubscriptionStatusBuilder();
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getExpiryTime() {
        // Returns 0 when setExpiryTime was never called, which cannot be told apart from a real
        // time of 0.
        return expiryTime != null ? expiryTime : 0;
    }

    /**
     * 확장 정보를 반환한다.
     *
     * @param key 확장 필드 키
     * @return 확장 필드 값
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        // Returns null for three cases alike: no extras map, a missing key, or a key mapped to
        // null.
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }

        return null;
    }

    @Nullable
    public String getOriginalPaymentId() {
        return originalPaymentId;
    }

    @Nullable
    public String getPaymentId() {
        return paymentId;
    }

    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * 구독 관리 페이지 URL 을 반환한다.
     *
     * @param context 컨텍스트
     * @return 구독 관리 페이지 URL
     */
    @NonNull
    public String getManageSubscriptionUrl(@NonNull Context context) {
        // Always builds a Play Store subscription page address from productId and the app package
        // name, whatever storeCode holds.
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + context.getPackageName();
    }

    public float getPrice() {
        // Unboxing cannot fail here because the constructor rejected a null price.
        return price;
    }

    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getProductSequence() {
        return productSequence;
    }

    @NonNull
    public String getProductType() {
        return productType;
    }

    public long getPurchaseTime() {
        // Returns 0 when setPurchaseTime was never called.
        return purchaseTime != null ? purchaseTime : 0;
    }

    @Nullable
    public String getPurchaseType() {
        return purchaseType;
    }

    @SubscriptionStatusCode
    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    public String getStatusDescription() {
        return statusDescription;
    }

    @NonNull
    public String getStoreCode() {
        return storeCode;
    }

    @NonNull
    public String getUserId() {
        return userId;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapSubscriptionStatus: " + toJsonPretty();
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt omits null optional fields such as paymentId or expiryTime. A NaN or infinite
        // price makes put throw JSONException, and then toJsonPretty and toJsonString return null.
        return new JSONObject()
                .putOpt(STORE_CODE_KEY, storeCode)
                .putOpt(PAYMENT_ID_KEY, paymentId)
                .putOpt(PAYMENT_SEQUENCE_KEY, paymentSequence)
                .putOpt(ORIGINAL_PAYMENT_ID_KEY, originalPaymentId)
                .putOpt(PRODUCT_ID_KEY, productId)
                .putOpt(PRODUCT_SEQUENCE_KEY, productSequence)
                .putOpt(PRODUCT_TYPE_KEY, productType)
                .putOpt(USER_ID_KEY, userId)
                .putOpt(PRICE_KEY, price)
                .putOpt(PRICE_CURRENCY_CODE_KEY, priceCurrencyCode)
                .putOpt(ACCESS_TOKEN_KEY, accessToken)
                .putOpt(PURCHASE_TYPE_KEY, purchaseType)
                .putOpt(PURCHASE_TIME_KEY, purchaseTime)
                .putOpt(EXPIRY_TIME_KEY, expiryTime)
                .putOpt(DEVELOPER_PAYLOAD_KEY, developerPayload)
                .putOpt(STATUS_CODE_KEY, statusCode)
                .putOpt(STATUS_DESCRIPTION_KEY, statusDescription);
    }

    @Nullable
    public String toJsonPretty() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class SubscriptionStatusBuilder {
        @Nullable
        private String storeCode;
        @Nullable
        private String paymentId;
        @Nullable
        private String originalPaymentId;
        @Nullable
        private String paymentSequence;
        @Nullable
        private String productId;
        @Nullable
        private String productSequence;
        @Nullable
        private String productType;
        @Nullable
        private String userId;
        @Nullable
        private Float price;
        @Nullable
        private String priceCurrencyCode;
        @Nullable
        private String accessToken;
        @Nullable
        private String purchaseType;
        @Nullable
        private Long purchaseTime;
        @Nullable
        private Long expiryTime;
        @Nullable
        private String developerPayload;
        /**
         * Defaults to 0, which equals SubscriptionStatusCode.ACTIVE. A builder that never calls
         * setStatusCode reports an active subscription.
         */
        @SubscriptionStatusCode
        private int statusCode;
        @Nullable
        private String statusDescription;
        @Nullable
        private Map<String, String> extras;

        private SubscriptionStatusBuilder() {
        }

        public SubscriptionStatusBuilder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public SubscriptionStatusBuilder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * The parameter is a primitive long, so once this is set the field is never null. It stays
         * null only if the setter is never called.
         */
        public SubscriptionStatusBuilder setExpiryTime(long expiryTime) {
            this.expiryTime = expiryTime;
            return this;
        }

        public SubscriptionStatusBuilder setExtras(@Nullable Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public SubscriptionStatusBuilder setOriginalPaymentId(@Nullable String originalPaymentId) {
            this.originalPaymentId = originalPaymentId;
            return this;
        }

        public SubscriptionStatusBuilder setPaymentId(@Nullable String paymentId) {
            this.paymentId = paymentId;
            return this;
        }

        public SubscriptionStatusBuilder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        public SubscriptionStatusBuilder setPrice(float price) {
            this.price = price;
            return this;
        }

        public SubscriptionStatusBuilder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public SubscriptionStatusBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        public SubscriptionStatusBuilder setProductSequence(@NonNull String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        public SubscriptionStatusBuilder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        public SubscriptionStatusBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public SubscriptionStatusBuilder setPurchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        public SubscriptionStatusBuilder setStatusCode(@SubscriptionStatusCode int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        /**
         * The setter accepts null, but build() rejects a null or empty description.
         */
        public SubscriptionStatusBuilder setStatusDescription(@Nullable String statusDescription) {
            this.statusDescription = statusDescription;
            return this;
        }

        public SubscriptionStatusBuilder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public SubscriptionStatusBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Runs the constructor's Preconditions checks, so a missing required field fails here and
         * not in any setter.
         */
        public IapSubscriptionStatus build() {
            return new IapSubscriptionStatus(this);
        }
    }
}
