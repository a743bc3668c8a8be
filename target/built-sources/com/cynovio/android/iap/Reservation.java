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
 * 결제 예약 정보를 가지고 있습니다.
 */
public class Reservation {
    /**
     * The required strings are checked in ReservationBuilder.build(), not in this class's
     * constructor.
     */
    @NonNull
    private final String productType;
    @NonNull
    private final String productId;
    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String userId;
    /**
     * The timestamp is never validated. It is 0 when withTimestamp was not called, and toJson does
     * not write it.
     */
    private final long timestamp;
    @NonNull
    private final String accessToken;

    /**
     * A copy of the builder's map, or null when none was given.
     */
    @Nullable
    private Map<String, Object> extras;

    /**
     * Creates an instance of ReservationBuilder used to build a reservation object.
     *
     * @return An instance of ReservationBuilder.
     */
    public static ReservationBuilder newBuilder() {
        return new ReservationBuilder();
    }

    /**
     * The access token of reservation
     *
     * @return The access token of reservation
     */
    @NonNull
    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * The list of key/value that can be attached to the reservation object.
     *
     * @return The map object that stores the key/value pairs.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        // Returns the internal copy itself, so edits made by the caller change this reservation.
        return this.extras;
    }

    /**
     * The payment sequence of a reservation.
     *
     * @return The payment sequence.
     */
    @NonNull
    public String getPaymentSequence() {
        return this.paymentSequence;
    }

    /**
     * The unique ID of a product.
     *
     * @return The product ID.
     */
    @NonNull
    public String getProductId() {
        return this.productId;
    }

    /**
     * The product type.
     *
     * @return The product type.
     */
    @NonNull
    public String getProductType() {
        return this.productType;
    }

    /**
     * The timestamp of reservation
     *
     * @return The timestamp of reservation
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * The unique ID of a user.
     *
     * @return The user ID.
     */
    @NonNull
    public String getUserId() {
        return this.userId;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // paymentSequence is written under "paymentSeq". The timestamp is left out, and putOpt
        // drops extras when it is null.
        return new JSONObject()
                .putOpt("productType", productType)
                .putOpt("productId", productId)
                .putOpt("paymentSeq", paymentSequence)
                .putOpt("userId", userId)
                .putOpt("accessToken", accessToken)
                .putOpt("extras", extras);
    }

    @Nullable
    public String toPrettyString() {
        try {
            JSONObject object = toJson();
            return object.toString(2);
        } catch (JSONException e) {
            // Returns null without printing a trace. toJsonString does the same.
            return null;
        }
    }

    @Nullable
    public String toJsonString() {
        try {
            JSONObject object = toJson();
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "IapReservation: " + toPrettyString();
    }

    /**
     * Creates a payment reservation instance.
     *
     * @param productType The product type value.
     * @param productId The product ID value.
     * @param paymentSequence The payment sequence value.
     * @param userId The user ID value.
     * @param timestamp The timestamp value.
     * @param accessToken The access token value.
     * @param extras The extra values, copied if not null.
     */
    private Reservation(@NonNull String productType, @NonNull String productId, @NonNull String paymentSequence,
                        @NonNull String userId, long timestamp, @NonNull String accessToken, @Nullable Map<String, Object> extras) {
        this.productType = productType;
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.userId = userId;
        this.timestamp = timestamp;
        this.accessToken = accessToken;

        // The copy keeps later changes to the caller's map out of the built reservation.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    /**
     * Creates a reservation object.
     */
    public static class ReservationBuilder {
        /**
         * The five strings are required and checked in build(). Timestamp and extras are optional.
         */
        @Nullable private String productType;
        @Nullable private String productId;
        @Nullable private String paymentSequence;
        @Nullable private String userId;
        @Nullable private String accessToken;
        /**
         * Package-private and defaults to 0.
         */
        long timestamp;
        @Nullable private Map<String, Object> extras;

        /**
         * Builds a reservation object.
         *
         * @return The reservation object.
         */
        public Reservation build() {
            // Checks run in this order, and the first null or empty value fails the build.
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(userId, "User ID cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            return new Reservation(productType, productId, paymentSequence, userId, timestamp, accessToken, extras);
        }

        /**
         * 예약 대기의 엑세스 토큰을 설정합니다.
         *
         * @param accessToken 예약 대기의 엑세스 토큰을 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * 예약 개체의 확장 필드를 설정합니다.
         *
         * @param extras 예약 확장 필드를 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withExtras(@Nullable Map<String, Object> extras) {
            // The map is not copied here. The copy is made at build() time, so changes made before
            // build() are still picked up.
            this.extras = extras;
            return this;
        }

        /**
         * 예약 대기의 결제 시퀀스를 설정합니다.
         *
         * @param paymentSequence 결제 시퀀스를 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

        /**
         * 예약된 상품 ID를 설정합니다.
         *
         * @param productId 예약된 상품 ID를 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * 예약된 상품 유형을 설정합니다.
         *
         * @param productType 예약된 상품 유형을 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 예약 대기의 타임스탬프를 설정합니다.
         *
         * @param timestamp 예약 대기의 타임스탬프를 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * 사용자의 고유 ID를 설정합니다.
         *
         * @param userId 사용자 ID를 설정합니다.
         * @return 이 빌더가 체이닝 API 호출을 지원할 수 있게 합니다.
         */
        public ReservationBuilder withUserId(@NonNull String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * The constructor is private, so newBuilder() is the only way to get a builder.
         */
        private ReservationBuilder() {
        }
    }
}
