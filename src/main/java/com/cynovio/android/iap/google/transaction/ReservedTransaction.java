package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.IapProfile;

import app.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-App payment transaction information based on purchase information.
 */
public class ReservedTransaction extends Transaction {
    @NonNull
    private final IapProfile purchase;
    @NonNull
    private final String accountId;

    /**
     * Private, so instances come only from Builder.build, which checks the product ID and account
     * ID first.
     */
    private ReservedTransaction(@NonNull IapProfile purchase, @NonNull String productId, @NonNull String accountId) {
        super(productId);
        this.purchase = purchase;
        this.accountId = accountId;
    }

    @NonNull
    static Builder newBuilder(@NonNull IapProfile purchase) {
        return new Builder(purchase);
    }

    @Override
    @NonNull
    public String getObfuscatedAccountId() {
        return accountId;
    }

    @Override
    @NonNull
    public String getProductType() {
        // Read from the purchase on every call rather than stored in this object.
        return purchase.getProductType();
    }

    @Override
    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt leaves "paymentSeq" out when the purchase sequence is null, so the key is
        // optional in the output.
        return super.toJson().putOpt("paymentSeq", purchase.getSequence());
    }

    /**
     * Checks whether this information matches the purchase information.
     *
     * @param purchaseInformation Purchase information to check
     * @return true, if it is the same
     */
    public boolean matchesPurchase(@Nullable String purchaseInformation) {
        // Matching is delegated to the purchase's encoded form. A null argument is passed through
        // unchanged.
        return purchase.matchesEncodedProfile(purchaseInformation);
    }

    /**
     * Get user ID.
     *
     * @return User ID used for payment
     */
    @NonNull
    public String getUserId() {
        // The user ID is the purchase's encoded value, not the account ID given to the builder.
        return purchase.getEncodedProfile();
    }

    /**
     * Get payment sequence.
     *
     * @return Transaction payment sequence
     */
    public String getPaymentSeq() {
        return purchase.getSequence();
    }

    /**
     * Get purchase information.
     *
     * @return Purchase information linked to a transaction
     */
    @NonNull
    public IapProfile getPurchase() {
        return purchase;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapReservedTransaction: " + toPrettyJson();
    }

    /**
     * The builder that creates a reserved transaction instance.
     */
    public static class Builder {
        @NonNull
        private final IapProfile purchase;
        @Nullable
        private String productId;
        @Nullable
        private String obfuscatedAccountId;

        private Builder(@NonNull IapProfile purchase) {
            this.purchase = purchase;
        }

        /**
         * Set product ID.
         *
         * @param productId Product ID of the product being paid
         * @return This object for method chaining
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Set the obfuscated account ID of the user purchasing the product.
         *
         * @param obfuscatedAccountId Obfuscated account ID of the user
         * @return This object for method chaining
         */
        public Builder setObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Create a reserved transaction.
         *
         * @return ReservedTransaction Object
         */
        public ReservedTransaction build() {
            // Both IDs must be set and non-empty. The purchase was fixed when the builder was
            // created, so repeated builds share that same purchase.
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(obfuscatedAccountId, "Obfuscated account ID cannot be null or empty.");
            return new ReservedTransaction(purchase, productId, obfuscatedAccountId);
        }
    }
}
