package com.cynovio.android.iap.google.transaction;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the basic abstract information of the payment transaction.
 * <p>
 * You can get detailed information or convert JSON data through subclasses.
 */
public abstract class Transaction {
    @NonNull
    private final String productId;

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    Transaction(@NonNull String productId) {
        this.productId = productId;
    }

    /**
     * Get product type.
     *
     * @return Purchased product type information
     */
    @NonNull
    public abstract String getProductType();

    /**
     * Get an obfuscated account ID.
     *
     * @return User ID used for payment
     */
    @NonNull
    public abstract String getObfuscatedAccountId();

    /**
     * Checks whether the given obfuscated account ID matches this transaction's.
     *
     * @param obfuscatedAccountId Obfuscated account ID
     * @return true, if it is the same
     */
    public boolean matchesAccountId(@Nullable String obfuscatedAccountId) {
        // equals is called on this transaction's own non-null ID, so a null argument simply gives
        // false.
        return getObfuscatedAccountId().equals(obfuscatedAccountId);
    }

    /**
     * Get product ID.
     *
     * @return Product ID of the product being paid
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Get pretty json of This object.
     *
     * @return pretty json
     */
    @Nullable
    public String toPrettyJson() {
        try {
            // Indents by 2 spaces. On JSONException this returns null, so subclass toString output
            // can end in "null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get json string of This object.
     *
     * @return json string
     */
    @Nullable
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @CallSuper
    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("productType", getProductType())
                .putOpt("productId", productId)
                .putOpt("obfuscatedAccountId", getObfuscatedAccountId());
    }
}
