package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only view over one subscription object. Getters return null, or 0 for numbers, when a key
 * is missing or holds JSON null.
 */
public class SubscriptionStatus {

    private static final String channelKey = "channel";
    private static final String marketIdKey = "marketId";
    private static final String userIdKey = "userId";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String productIdKey = "productId";
    private static final String productSeqKey = "productSeq";
    private static final String productTypeKey = "productType";
    private static final String paymentIdKey = "paymentId";
    private static final String originalPaymentIdKey = "originalPaymentId";
    private static final String accessTokenKey = "accessToken";
    private static final String priceKey = "price";
    private static final String currencyKey = "currency";
    private static final String specialPurchaseTypeKey = "specialPurchaseType";
    private static final String purchaseTimeMillisKey = "purchaseTimeMillis";
    private static final String expiryTimeMillisKey = "expiryTimeMillis";
    private static final String developerPayloadKey = "developerPayload";
    private static final String referenceStatusKey = "referenceStatus";

    /**
     * These are the keys that have getters, and getExtras returns every other key. A field that
     * gains a getter must be listed here too, or it will also appear in extras.
     */
    private static final List<String> knownKeys = Arrays.asList(
            channelKey,
            marketIdKey,
            userIdKey,
            paymentSeqKey,
            productIdKey,
            productSeqKey,
            productTypeKey,
            paymentIdKey,
            originalPaymentIdKey,
            accessTokenKey,
            priceKey,
            currencyKey,
            specialPurchaseTypeKey,
            purchaseTimeMillisKey,
            expiryTimeMillisKey,
            developerPayloadKey,
            referenceStatusKey
    );

    @NonNull
    private final String json;
    @NonNull
    private final JSONObject root;

    /**
     * Throws JSONException when the text is not a JSON object.
     */
    SubscriptionStatus(@NonNull String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * The serialized form is taken once and drives equals, hashCode and toString. Later edits to
     * root do not change them.
     */
    SubscriptionStatus(@NonNull JSONObject root) {
        this.json = root.toString();
        this.root = root;
    }

    /**
     * Gets the access token.
     *
     * @return An access token.
     */
    @Nullable
    public String getAccessToken() {
        // isNull covers both a missing key and JSON null. Any other value comes back as text
        // through optString, so the number 42 returns "42".
        return !root.isNull(accessTokenKey) ? root.optString(accessTokenKey) : null;
    }

    /**
     * Gets the additional payload.
     *
     * @return A custom developer payload.
     */
    @Nullable
    public String getDeveloperPayload() {
        return !root.isNull(developerPayloadKey) ? root.optString(developerPayloadKey) : null;
    }

    /**
     * Gets the expiry time of the subscription.
     *
     * @return A milliseconds value from 00:00:00 January 1, 1970.
     */
    public long getExpiryTimeMillis() {
        // A missing or null expiry gives 0, which reads as already expired when compared with the
        // current time.
        return !root.isNull(expiryTimeMillisKey) ? root.optLong(expiryTimeMillisKey) : 0L;
    }

    /**
     * Gets the additional data.
     *
     * @return An additional data.
     * @throws JSONException JSON error.
     */
    @Nullable
    public Map<String, String> getExtras() throws JSONException {
        // Stays null until an unknown key appears, so a record with no extras gives null, never an
        // empty map.
        Map<String, String> result = null;

        // Iteration follows root's key order, but the result is a HashMap, so that order is not
        // kept.
        Iterator<String> i = root.keys();
        while (i.hasNext()) {
            String key = i.next();
            if (!knownKeys.contains(key)) {
                if (result == null) {
                    result = new HashMap<>();
                }
                String value = root.getString(key);
                result.put(key, value);
            }
        }

        return result;
    }

    /**
     * Gets the original payment ID.
     *
     * @return A payment ID.
     */
    @Nullable
    public String getOriginalPaymentId() {
        return !root.isNull(originalPaymentIdKey) ? root.optString(originalPaymentIdKey) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SubscriptionStatus receipt = (SubscriptionStatus) obj;
        // Compares the serialized text, so equal data with a different key order or number
        // formatting is unequal. hashCode uses the same text so the two stay consistent.
        return TextUtils.equals(json, receipt.json);
    }

    @Nullable
    public String getPaymentId() {
        return !root.isNull(paymentIdKey) ? root.optString(paymentIdKey) : null;
    }

    @Nullable
    public String getPaymentSeq() {
        return !root.isNull(paymentSeqKey) ? root.optString(paymentSeqKey) : null;
    }

    /**
     * Gets the purchase price.
     *
     * @return A purchase price.
     */
    public float getPrice() {
        // Read as a double, then narrowed to float, which keeps only about 7 significant digits:
        // 16777217 comes back as 16777216. A missing, null or non-numeric price gives 0.
        return !root.isNull(priceKey) ? (float) root.optDouble(priceKey, 0.0) : 0.0f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return json.hashCode();
    }

    /**
     * Gets the purchase currency.
     *
     * @return A currency code.
     */
    @Nullable
    public String getCurrency() {
        return !root.isNull(currencyKey) ? root.optString(currencyKey) : null;
    }

    /**
     * Gets the product ID.
     *
     * @return A product ID.
     */
    @Nullable
    public String getProductId() {
        return !root.isNull(productIdKey) ? root.optString(productIdKey) : null;
    }

    /**
     * Gets the product serial number.
     *
     * @return A product sequence.
     */
    @Nullable
    public String getProductSeq() {
        return !root.isNull(productSeqKey) ? root.optString(productSeqKey) : null;
    }

    /**
     * Gets the product type.
     *
     * @return A product type.
     */
    @Nullable
    public String getProductType() {
        return !root.isNull(productTypeKey) ? root.optString(productTypeKey) : null;
    }

    /**
     * Gets the purchase request time.
     *
     * @return A milliseconds value from 00:00:00 January 1, 1970.
     */
    public long getPurchaseTimeMillis() {
        // A missing or null purchase time gives 0, which cannot be told apart from the epoch.
        return !root.isNull(purchaseTimeMillisKey) ? root.optLong(purchaseTimeMillisKey) : 0L;
    }

    /**
     * Gets the special purchase type.
     *
     * @return A special purchase type.
     */
    @Nullable
    public String getSpecialPurchaseType() {
        return !root.isNull(specialPurchaseTypeKey) ? root.optString(specialPurchaseTypeKey) : null;
    }

    /**
     * Gets the market ID.
     *
     * @return A market ID.
     */
    @Nullable
    public String getMarketId() {
        return !root.isNull(marketIdKey) ? root.optString(marketIdKey) : null;
    }

    /**
     * Gets the reference status.
     *
     * @return the reference status.
     */
    @Nullable
    public String getReferenceStatus() {
        return !root.isNull(referenceStatusKey) ? root.optString(referenceStatusKey) : null;
    }

    /**
     * Returns the user ID.
     *
     * @return A user ID.
     */
    @Nullable
    public String getUserId() {
        return !root.isNull(userIdKey) ? root.optString(userIdKey) : null;
    }

    /**
     * Gets a pretty-printed JSON string of the raw data received from the Mobill server.
     *
     * @param indentSpaces The number of spaces to indent for each level of nesting.
     * @return A pretty-printed JSON string. If a {@link JSONException} occurs, it returns {@code null}.
     */
    @Nullable
    public String toPrettyString(int indentSpaces) {
        try {
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            // Prints the stack trace and returns null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        // The prefix is followed by the JSON captured at construction, not the current state of
        // root.
        return "MobillSubscriptionStatus: " + json;
    }

}
