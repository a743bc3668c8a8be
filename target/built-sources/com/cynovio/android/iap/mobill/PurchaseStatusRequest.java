package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Preconditions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * This class presents a request to change purchase status in MOBILL.
 */
public class PurchaseStatusRequest {
    /**
     * Instantiates a builder of {@link PurchaseStatusRequest}.
     *
     * @return a builder of {@link PurchaseStatusRequest}.
     */
    public static Builder builder() {
        // The builder is the only way to create an instance from outside the package, since the
        // constructor is package-private.
        return new Builder();
    }

    @NonNull
    private final String accessToken;
    @Nullable
    private final Map<String, String> extras;
    @NonNull
    private final String purchaseStatus;

    /**
     * No checks here. build() is where status and token are validated.
     */
    PurchaseStatusRequest(@NonNull String purchaseStatus, @NonNull String accessToken,
            @Nullable Map<String, String> extras) {
        this.purchaseStatus = purchaseStatus;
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
     * Returns the purchase status (Example: {@link PurchaseStatus#STATUS_ITEM_FETCH_FAIL}).
     *
     * @return purchase status.
     */
    @NonNull
    public String getPurchaseStatus() {
        // Any non-empty string passes build(). The PurchaseStatus constants are source-only and
        // are not enforced at runtime.
        return purchaseStatus;
    }

    /**
     * Defines the purchase status.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseStatus {
        /**
         * Status : Purchase completed
         */
        String STATUS_VERIFY_COMPLETED = "VERIFY_COMPLETED";
        /**
         * Status : Purchase canceled
         */
        String STATUS_USER_CLOSE = "USER_CLOSE";
        /**
         * Status : Product information not found
         */
        String STATUS_ITEM_FETCH_FAIL = "ITEM_FETCH_FAIL";
    }

    /**
     * {@link PurchaseStatusRequest}'s builder class.
     */
    public static class Builder {
        /**
         * Fields stay nullable until build(). The setters accept any value, including null.
         */
        @Nullable
        private String purchaseStatus;
        @Nullable
        private String accessToken;
        @Nullable
        private Map<String, String> extras;

        private Builder() {
        }

        /**
         * Builds a {@link PurchaseStatusRequest} object with the builder's settings.
         *
         * @return {@link PurchaseStatusRequest}
         */
        public PurchaseStatusRequest build() {
            // Validation happens only here, and the status is checked before the token. A null or
            // empty value fails the build with the given message.
            Preconditions.checkNotEmpty(purchaseStatus, "Purchase status cannot be null or empty.");
            Preconditions.checkNotEmpty(accessToken, "Access token cannot be null or empty.");

            //noinspection ConstantConditions
            return new PurchaseStatusRequest(purchaseStatus, accessToken, extras);
        }

        /**
         * Sets the access token.
         *
         * @param accessToken the access token to set.
         * @return the builder.
         * @see PurchaseStatusRequest#getAccessToken()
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
         * @see PurchaseStatusRequest#getExtras()
         */
        public Builder setExtras(@Nullable Map<String, String> extras) {
            // Null is allowed and means no extras.
            this.extras = extras;
            return this;
        }

        /**
         * Sets the purchase status.
         *
         * @param purchaseStatus the purchase status to set.
         * @return the builder.
         * @see PurchaseStatusRequest#getPurchaseStatus()
         */
        public Builder setPurchaseStatus(@NonNull final String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
            return this;
        }
    }
}
