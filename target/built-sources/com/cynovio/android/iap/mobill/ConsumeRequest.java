package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.util.Map;

/**
 * This class presents a request to consume a purchase.
 */
@SuppressWarnings("WeakerAccess")
public class ConsumeRequest {
    /**
     * Instantiates a builder of {@link ConsumeRequest}.
     *
     * @return a builder of {@link ConsumeRequest}.
     */
    public static Builder builder() {
        // The builder is the only way to create an instance, since the constructor is private.
        return new Builder();
    }

    @NonNull
    private final String paymentSequence;
    @NonNull
    private final String accessToken;
    @Nullable
    private final Map<String, String> extras;

    /**
     * No checks here. build() validates the sequence and the token before calling this.
     */
    private ConsumeRequest(@NonNull String paymentSequence, @NonNull String accessToken,
                           @Nullable Map<String, String> extras) {
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
        this.extras = extras;
    }

    /**
     * Returns the access token.
     *
     * @return the access token.
     */
    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns extra information specific to service as a key-value.
     *
     * @return a map of extra information.
     */
    @Nullable
    public Map<String, String> getExtras() {
        // Null when no extras were set. The field holds the map passed in, not a copy.
        return extras;
    }

    /**
     * Returns a payment sequence.
     *
     * @return a payment sequence.
     */
    @NonNull
    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * {@link ConsumeRequest}'s builder class.
     */
    public static class Builder {
        /**
         * Fields stay nullable until build(). The setters accept any value, including null, and
         * the last call wins.
         */
        @Nullable
        private String paymentSequence;
        @Nullable
        private String accessToken;
        @Nullable
        private Map<String, String> extras;

        private Builder() {
        }

        /**
         * Builds a {@link ConsumeRequest} object with the builder's settings.
         *
         * @return {@link ConsumeRequest}
         */
        public ConsumeRequest build() {
            // Validation happens only here, and the payment sequence is checked before the token.
            // A null or empty value fails the build with the given message.
            Preconditions.checkNotEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            //noinspection ConstantConditions
            return new ConsumeRequest(paymentSequence, accessToken, extras);
        }

        /**
         * Sets the access token.
         *
         * @param accessToken the access token to set.
         * @return the builder.
         * @see ConsumeRequest#getAccessToken()
         */
        public Builder setAccessToken(@NonNull String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Sets the extra information specific to service as a key-value.
         *
         * @param extras a map of extra information.
         * @return the builder.
         * @see ConsumeRequest#getExtras()
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            // Null is allowed and means no extras.
            this.extras = extras;
            return this;
        }

        /**
         * Sets the payment sequence.
         *
         * @param paymentSequence the payment sequence to set.
         * @return the builder.
         * @see ConsumeRequest#getPaymentSequence()
         */
        public Builder setPaymentSequence(@NonNull String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }
    }
}
