package com.cynovio.android.iap.google.transaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.google.GoogleIapAccount;

import app.util.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-App payment transaction information based on user information.
 */
public class UnreservedTransaction extends Transaction {
    @NonNull
    private final GoogleIapAccount product;
    @NonNull
    private final String productType;
    private final long priceAmountMicros;
    @NonNull
    private final String priceCurrencyCode;

    /**
     * Private, so only Builder.build creates instances.
     */
    private UnreservedTransaction(@NonNull GoogleIapAccount product, @NonNull String productType, @NonNull String productId, long priceAmountMicros, @NonNull String priceCurrencyCode) {
        super(productId);
        this.product = product;
        this.productType = productType;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @NonNull
    static Builder newBuilder(@NonNull GoogleIapAccount product) {
        return new Builder(product);
    }

    @Override
    @NonNull
    public String getObfuscatedAccountId() {
        // Taken from the account on each call rather than stored in this object.
        return product.getObfuscatedAccountId();
    }

    @Override
    @NonNull
    public String getProductType() {
        return productType;
    }

    @Override
    @NonNull
    public JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("userId", product.getAccountId())
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode);
    }

    /**
     * Checks whether this information matches the given account ID.
     *
     * @param accountId User ID
     * @return true, if it matches
     */
    boolean matchesAccount(@NonNull String accountId) {
        // Package-private. It compares against the account's ID, while matchesAccountId in the
        // base class compares the other ID.
        return product.matchesAccountId(accountId);
    }

    /**
     * Get price amount micros.
     *
     * @return price amount
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Get price currency code.
     *
     * @return Purchase currency code
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * Get user ID.
     *
     * @return User ID used for payment
     */
    @NonNull
    public String getUserId() {
        return product.getAccountId();
    }

    @Override
    @NonNull
    public String toString() {
        return "IapUnreservedTransaction: " + toPrettyJson();
    }

    /**
     * The builder that creates an unreserved transaction instance.
     */
    public static class Builder {
        @NonNull
        private final GoogleIapAccount product;
        @Nullable
        private String productType;
        @Nullable
        private String productId;
        /**
         * Defaults to 0 when setPriceAmountMicros is never called. build does not check it, so 0
         * or negative amounts pass through.
         */
        private long priceAmountMicros;
        @Nullable
        private String priceCurrencyCode;

        private Builder(@NonNull GoogleIapAccount product) {
            this.product = product;
        }

        /**
         * Set product type.
         *
         * @param productType Product type
         * @return This object for method chaining
         */
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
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
         * Set price amount micros.
         *
         * @param priceAmountMicros Price amount
         * @return This object for method chaining
         */
        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        /**
         * Set price currency code.
         *
         * @param priceCurrencyCode Purchase currency code
         * @return This object for method chaining
         */
        public Builder setPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Create an unreserved transaction.
         *
         * @return UnreservedTransaction Object
         */
        public UnreservedTransaction build() {
            // Type, ID and currency code must be set and non-empty. The price amount is not
            // checked.
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            return new UnreservedTransaction(product, productType, productId, priceAmountMicros, priceCurrencyCode);
        }
    }
}
