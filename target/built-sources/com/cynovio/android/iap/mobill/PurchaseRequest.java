package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 상품을 구매할 때 사용되는 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression" })
public class PurchaseRequest {
    // Immutable after build; discountCode, options and metadata are the only fields that may be
    // null.
    @NonNull
    private final String productId;
    @NonNull
    private final String purchaseData;
    @Nullable
    private final String discountCode;
    // Boxed Float, but build has already rejected null, so getPrice can unbox it without a null
    // case.
    @NonNull
    private final Float price;
    @NonNull
    private final String priceCurrencyCode;
    @NonNull
    private final String userId;
    @NonNull
    private final String countryCode;
    @Nullable
    private final Map<String, String> options;
    @Nullable
    private final Map<String, String> metadata;

    // Unlike ProductPriceBuilder, this builder keeps the default public constructor, so it can
    // also be created with new.
    public static PurchaseRequestBuilder builder() {
        return new PurchaseRequestBuilder();
    }

    /**
     * 구매 요청을 한 국가 코드(ISO 국가 코드 2 글자)입니다.
     *
     * @return 국가 코드
     */
    @NonNull
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 구매 요청에 대한 옵션 정보를 전달합니다.
     * <p>
     * 임의의 키( "woodPosition", "color" )와 값( "left", "red" )으로
     * 데이터를 설정할 수 있습니다.
     *
     * @return 구매 요청의 옵션 정보
     */
    @Nullable
    public Map<String, String> getOptions() {
        return options;
    }

    /**
     * 이 객체에 대한 부가 정보를 전달합니다.
     * <p>
     * 임의의 키와 값으로 데이터를 설정할 수 있습니다.
     *
     * @return 객체의 부가 정보
     */
    @Nullable
    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * 구매 가격입니다.
     *
     * @return 구매 가격
     */
    public float getPrice() {
        // Unboxes the final Float, which cannot be null because build rejects an unset price.
        return price;
    }

    /**
     * 통화코드( sample US:KRW )입니다.
     *
     * @return 통화 코드
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 구매한 상품의 아이디입니다.
     *
     * @return 상품 아이디
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 구매 데이터입니다.
     *
     * @return 구매 데이터
     */
    @NonNull
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 할인을 적용한 경우 할인 코드입니다.
     *
     * @return 할인 코드
     */
    @Nullable
    public String getDiscountCode() {
        return discountCode;
    }

    /**
     * 구매 요청 사용자를 식별하기 위한 사용자 ID입니다.
     *
     * @return 사용자 ID
     */
    @NonNull
    public String getUserId() {
        return userId;
    }

    // The order differs from ProductPrice: purchaseData and discountCode come before price.
    // Several neighbouring parameters are Strings, so a swap still compiles.
    private PurchaseRequest(@NonNull String productId, @NonNull String purchaseData, @Nullable String discountCode,
                            @NonNull Float price, @NonNull String priceCurrencyCode,
                            @NonNull String userId, @NonNull String countryCode,
                            @Nullable Map<String, String> options,
                            @Nullable Map<String, String> metadata) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.discountCode = discountCode;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.userId = userId;
        this.countryCode = countryCode;
        this.options = options;
        this.metadata = metadata;
    }

    public static class PurchaseRequestBuilder {
        @Nullable
        private String productId;
        @Nullable
        private String purchaseData;
        @Nullable
        private String discountCode;
        /**
         * Null means setPrice was never called; an explicit 0 passes the check.
         */
        @Nullable
        private Float price;
        @Nullable
        private String priceCurrencyCode;
        @Nullable
        private String userId;
        @Nullable
        private String countryCode;
        @Nullable
        private Map<String, String> options;
        @Nullable
        private Map<String, String> metadata;

        /**
         * Compared with ProductPrice, purchaseData is required here and there is no productType.
         * Only presence is checked, so a zero or negative price is accepted.
         */
        public PurchaseRequest build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(purchaseData, "Purchase data cannot be null.");
            Preconditions.checkNotNull(price, "Price cannot be null.");
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(countryCode, "Country code cannot be null or empty.");

            return new PurchaseRequest(productId, purchaseData, discountCode, price, priceCurrencyCode,
                    userId, countryCode, options, metadata);
        }

        /**
         * 구매 요청을 한 국가 코드(ISO 국가 코드 2 글자)를 설정합니다.
         *
         * @param countryCode 국가 코드
         */
        public PurchaseRequestBuilder setCountryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * 구매 요청에 대한 옵션 정보를 전달합니다.
         * <p>
         * 임의의 키( "woodPosition", "color" )와 값( "left", "red" )으로
         * 데이터를 설정할 수 있습니다. {@code null}인 경우 전달된 옵션이 없습니다.
         *
         * @param options 구매 요청의 옵션 정보
         */
        public PurchaseRequestBuilder setOptions(@Nullable Map<String, String> options) {
            this.options = options;
            return this;
        }

        /**
         * 이 객체에 대한 부가 정보를 설정합니다.
         * <p>
         * 임의의 키와 값으로 데이터를 설정할 수 있습니다.
         *
         * @param metadata 객체에 대한 부가 정보
         */
        public PurchaseRequestBuilder setMetadata(@Nullable Map<String, String> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * 구매 가격을 설정합니다.
         *
         * @param price 구매 가격
         */
        public PurchaseRequestBuilder setPrice(float price) {
            // The float is boxed into the Float field here, which makes it non-null for build.
            this.price = price;
            return this;
        }

        /**
         * 통화 코드를 설정합니다.
         *
         * @param priceCurrencyCode 통화 코드
         */
        public PurchaseRequestBuilder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * 구매한 상품의 아이디를 설정합니다.
         *
         * @param productId 상품 아이디
         */
        public PurchaseRequestBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 구매 데이터를 설정합니다.
         *
         * @param purchaseData 구매 데이터
         */
        public PurchaseRequestBuilder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 할인을 적용한 경우 할인 코드를 설정합니다.
         *
         * @param discountCode 할인 코드
         */
        public PurchaseRequestBuilder setDiscountCode(@Nullable String discountCode) {
            this.discountCode = discountCode;
            return this;
        }

        /**
         * 구매 요청 사용자를 식별하기 위한 사용자 ID를 설정합니다.
         *
         * @param userId 사용자 ID
         */
        public PurchaseRequestBuilder setUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }
    }
}
