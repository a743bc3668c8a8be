package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 상품의 구매기록을 저장 하기 위한 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression", "FieldCanBeLocal" })
public class PurchaseRecord {
    // Immutable after build. productId, paymentSeq and purchaseData are always set and the rest
    // may be null.
    @NonNull
    private final String productId;
    @NonNull
    private final String paymentSeq;
    @NonNull
    private final String purchaseData;
    @Nullable
    private final String developerPayload;

    @Nullable
    private final Map<String, String> options;
    @Nullable
    private final Map<String, String> metadata;

    public static PurchaseRecordBuilder builder() {
        return new PurchaseRecordBuilder();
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
     * 과금기록할 결제 시퀀스입니다.
     *
     * @return 결제 시퀀스
     */
    @Nullable
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * 과금기록할 상품식별 아이디입니다.
     *
     * @return 상품 아이디
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * 과금기록할 결제 영수증입니다.
     *
     * @return 결제 영수증
     */
    @NonNull
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 과금기록할 개발자 페이로드입니다. (사용자 임의 노출값)
     *
     * @return 사용자 정의 페이로드
     */
    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    // Parameters are productId, paymentSeq, purchaseData, developerPayload. All four are Strings,
    // so swapping two of them still compiles.
    private PurchaseRecord(@NonNull String productId, @NonNull String paymentSeq, @NonNull String purchaseData, @Nullable String developerPayload,
                           @Nullable Map<String, String> options,
                           @Nullable Map<String, String> metadata) {
        this.productId = productId;
        this.paymentSeq = paymentSeq;
        this.purchaseData = purchaseData;
        this.developerPayload = developerPayload;
        this.options = options;
        this.metadata = metadata;
    }

    // Every field starts null and nothing is checked until build.
    public static class PurchaseRecordBuilder {
        @Nullable
        private String productId;
        @Nullable
        private String paymentSeq;
        @Nullable
        private String purchaseData;
        @Nullable
        private String developerPayload;
        @Nullable
        private Map<String, String> options;
        @Nullable
        private Map<String, String> metadata;

        /**
         * Requires productId, paymentSeq and purchaseData in that order; developerPayload, options
         * and metadata may stay null. Each built record keeps the same map references the builder
         * held.
         */
        public PurchaseRecord build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null.");
            Preconditions.checkNotEmpty(paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(purchaseData, "Purchase data cannot be null.");

            return new PurchaseRecord(productId, paymentSeq, purchaseData, developerPayload, options, metadata);
        }

        /**
         * 구매 요청에 대한 옵션 정보를 전달합니다.
         * <p>
         * 임의의 키( "woodPosition", "color" )와 값( "left", "red" )으로
         * 데이터를 설정할 수 있습니다.
         * {@code null}인 경우 전달된 옵션이 없습니다.
         *
         * @param options 구매 요청의 옵션 정보
         */
        public PurchaseRecordBuilder setOptions(@Nullable Map<String, String> options) {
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
        public PurchaseRecordBuilder setMetadata(@Nullable Map<String, String> metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * 과금기록할 결제 시퀀스를 설정합니다.
         *
         * @param paymentSeq 결제 시퀀스
         */
        public PurchaseRecordBuilder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * 과금기록할 상품식별 아이디를 설정합니다.
         *
         * @param productId 상품 아이디
         */
        public PurchaseRecordBuilder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 과금기록할 결제 영수증을 설정합니다.
         *
         * @param purchaseData 결제 영수증
         */
        public PurchaseRecordBuilder setPurchaseData(@NonNull String purchaseData) {
            this.purchaseData = purchaseData;
            return this;
        }

        /**
         * 과금기록할 개발자 페이로드를 설정합니다. (사용자 임의 노출값)
         *
         * @param developerPayload 사용자 정의 페이로드(사용자 임의 노출값)
         */
        public PurchaseRecordBuilder setDeveloperPayload(@Nullable String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }
    }
}
