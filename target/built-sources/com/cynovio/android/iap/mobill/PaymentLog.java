package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * 사용자가 결제 과정에서 서버에 결제 로그를 등록하기 위한 객체입니다.
 */
@SuppressWarnings({ "unused", "RedundantSuppression" })
public final class PaymentLog {
    // Immutable once built: every field is final and is set only by the private constructor, which
    // the builder calls after its checks.
    @NonNull
    private final String marketId;
    @NonNull
    private final String category;
    @Nullable
    private final String status;
    @NonNull
    private final String paymentSeq;
    @NonNull
    private final String stepCode;
    @NonNull
    private final String message;
    @Nullable
    private final String payload;
    @Nullable
    private final String receipt;
    // Plain long here. The builder keeps a boxed Long so that an unset time can be told apart from
    // an explicit zero.
    private final long occurredTime;
    @Nullable
    private final Map<String, String> extras;

    // This is the only way to get a PaymentLog, because the constructor is private.
    public static PaymentLogBuilder builder() {
        return new PaymentLogBuilder();
    }

    /**
     * 결제 로그 카테고리입니다.
     */
    @NonNull
    public String getCategory() {
        return category;
    }

    /**
     * 이 객체에 대한 부가 정보를 전달합니다.
     * <p>
     * 임의의 키와 값으로 데이터를 설정할 수 있습니다.
     *
     * @return 객체의 부가 정보
     */
    @Nullable
    public Map<String, String> getExtras() {
        // Returns the map handed to the builder, not a copy, so later changes the caller makes to
        // that map show up here.
        return extras;
    }

    /**
     * 결제 로그 메시지입니다.
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * 결제 로그 기록 시간입니다.
     */
    public long getOccurredTime() {
        return occurredTime;
    }

    /**
     * 결제 로그에 기록할 로그데이터입니다.
     */
    @Nullable
    public String getPayload() {
        return payload;
    }

    /**
     * 결제 내역 시퀀스입니다.
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    /**
     * 영수증입니다.
     */
    @Nullable
    public String getReceipt() {
        return receipt;
    }

    /**
     * 결제 로그 상태입니다.
     */
    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * 결제 로그 단계입니다.
     */
    @NonNull
    public String getStepCode() {
        return stepCode;
    }

    /**
     * 결제 로그에 대한 스토어 코드입니다.
     */
    @NonNull
    public String getMarketId() {
        return marketId;
    }

    private PaymentLog(@NonNull String marketId, @NonNull String category, @Nullable String status,
                       @NonNull String paymentSeq, @NonNull String stepCode,
                       @NonNull String message, @Nullable String payload, @Nullable String receipt,
                       long occurredTime, @Nullable Map<String, String> extras) {
        this.marketId = marketId;
        this.category = category;
        this.status = status;
        this.paymentSeq = paymentSeq;
        this.stepCode = stepCode;
        this.message = message;
        this.payload = payload;
        this.receipt = receipt;
        this.occurredTime = occurredTime;
        this.extras = extras;
    }

    public static class PaymentLogBuilder {
        @Nullable
        private String marketId;
        @Nullable
        private String category;
        @Nullable
        private String status;
        @Nullable
        private String paymentSeq;
        @Nullable
        private String stepCode;
        @Nullable
        private String message;
        @Nullable
        private String payload;
        @Nullable
        private String receipt;
        /**
         * Boxed on purpose: it stays null until setOccurredTime is called, and build rejects null,
         * while an explicit 0 is accepted.
         */
        private Long occurredTime;
        @Nullable
        private Map<String, String> extras;

        /**
         * Checks the required fields in this order. status, payload, receipt and extras may stay
         * null. build can be called more than once, and every result shares the same extras map.
         */
        public PaymentLog build() {
            Preconditions.checkNotEmpty(marketId, "Store code cannot be null.");
            Preconditions.checkNotEmpty(category, "Category cannot be null.");
            Preconditions.checkNotEmpty(paymentSeq, "Payment sequence cannot be null.");
            Preconditions.checkNotEmpty(stepCode, "Step code cannot be null.");
            Preconditions.checkNotEmpty(message, "Message cannot be null.");
            Preconditions.checkNotNull(occurredTime, "Occurred time cannot be null");

            // occurredTime is unboxed here, which is reached only after the null check above.
            return new PaymentLog(marketId, category, status, paymentSeq, stepCode, message, payload, receipt,
                    occurredTime, extras);
        }

        /**
         * 결제 로그 카테고리를 설정합니다.
         *
         * @param category 결제 로그 카테고리
         */
        public PaymentLogBuilder setCategory(@NonNull String category) {
            this.category = category;
            return this;
        }

        /**
         * 서버에서 처리해야하는 {@link PaymentLog} 의 부가 정보를 설정합니다.
         *
         * @param extras key-value 형태의 부가 정보 object
         */
        public PaymentLogBuilder setExtras(@NonNull Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * 결제 로그 메시지를 설정합니다.
         *
         * @param message 결제 로그 메시지
         */
        public PaymentLogBuilder setMessage(@NonNull String message) {
            this.message = message;
            return this;
        }

        /**
         * 결제 로그 기록 시간을 설정합니다.
         *
         * @param occurredTime 결제 로그 기록 시간
         */
        public PaymentLogBuilder setOccurredTime(long occurredTime) {
            this.occurredTime = occurredTime;
            return this;
        }

        /**
         * 결제 로그에 기록할 로그 데이터를 설정합니다.
         */
        public PaymentLogBuilder setPayload(@Nullable String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * 결제 로그 기록할 결제 내역 시퀀스를 설정합니다.
         *
         * @param paymentSeq 결제 내역 시퀀스
         */
        public PaymentLogBuilder setPaymentSeq(@NonNull String paymentSeq) {
            this.paymentSeq = paymentSeq;
            return this;
        }

        /**
         * 결제 로그 기록할 영수증을 설정합니다.
         *
         * @param receipt 영수증
         */
        public PaymentLogBuilder setReceipt(@Nullable String receipt) {
            this.receipt = receipt;
            return this;
        }

        /**
         * 결제 로그 상태를 설정합니다.
         *
         * @param status 결제 로그 상태
         */
        public PaymentLogBuilder setStatus(@Nullable String status) {
            this.status = status;
            return this;
        }

        /**
         * 결제 로그 단계를 설정합니다.
         *
         * @param stepCode 결제 로그 단계
         */
        public PaymentLogBuilder setStepCode(@NonNull String stepCode) {
            this.stepCode = stepCode;
            return this;
        }

        /**
         * 결제 로그에 대한 스토어 코드입니다.
         *
         * @param marketId 스토어 코드
         */
        public PaymentLogBuilder setMarketId(@NonNull String marketId) {
            this.marketId = marketId;
            return this;
        }
    }
}
