package com.cynovio.android.iap.mobill;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.gamebase.base.JsonUtil;

/**
 * Purchase reservation.
 */
public class MobillReservation {

    private static final String accessTokenKey = "accessToken";
    private static final String registerTimeMillisKey = "registerTimeMillis";
    private static final String paymentSeqKey = "paymentSeq";
    private static final String appIdKey = "appId";
    private static final String userKeyKey = "userKey";
    private static final String marketIdKey = "marketId";
    private static final String productIdKey = "productId";

    /**
     * These are the keys that have their own getters, and getExtras strips exactly these. A new
     * getter's key must be added here, or it also shows up in extras.
     */
    private static final String[] keys = new String[]{
            productIdKey, marketIdKey, appIdKey, paymentSeqKey, userKeyKey, registerTimeMillisKey, accessTokenKey
    };

    @NonNull
    private final JSONObject root;
    @NonNull
    private final String json;

    /**
     * The string form is captured once here and backs equals, hashCode and toString. Later changes
     * to root do not reach them.
     */
    MobillReservation(@NonNull JSONObject root) {
        this.json = root.toString();
        this.root = root;
    }

    /**
     * Gets the access token.
     *
     * @return The access token.
     */
    @Nullable
    public String getAccessToken() {
        // isNull is true both for a missing key and for JSON null, so both give null. Other values
        // are read through optString and come back as text, so the number 42 returns "42".
        return !root.isNull(accessTokenKey) ? root.optString(accessTokenKey) : null;
    }

    /**
     * Gets the additional data.
     *
     * @return An additional data.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        // Whatever remains after removing the known keys is returned. An empty remainder gives
        // null rather than an empty map.
        Map<String, Object> extras;
        try {
            extras = JsonUtil.toMap(root);
        } catch (org.json.JSONException e) {
            return null;
        }
        for (String key : keys) {
            extras.remove(key);
        }
        return extras.isEmpty() ? null : extras;
    }

    /**
     * Gets the app ID.
     *
     * @return The app ID.
     */
    @Nullable
    public String getAppId() {
        return !root.isNull(appIdKey) ? root.optString(appIdKey) : null;
    }

    /**
     * Gets the payment serial number.
     *
     * @return A payment sequence.
     */
    @Nullable
    public String getPaymentSeq() {
        return !root.isNull(paymentSeqKey) ? root.optString(paymentSeqKey) : null;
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
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MobillReservation that = (MobillReservation) obj;
        // Compares the serialized text, not the parsed content. The same data written with a
        // different key order or number formatting is unequal.
        return TextUtils.equals(json, that.json);
    }

    /**
     * Gets the time when the reservation was made.
     *
     * @return A milliseconds value from 00:00:00 January 1, 1970.
     */
    public long getRegisterTimeMillis() {
        // 0 stands for a missing or null time and cannot be told apart from the epoch itself.
        return !root.isNull(registerTimeMillisKey) ? root.optLong(registerTimeMillisKey) : 0L;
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
     * Gets the user key.
     *
     * @return A user key.
     */
    @Nullable
    public String getUserKey() {
        return !root.isNull(userKeyKey) ? root.optString(userKeyKey) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return json.hashCode();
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
            // Returns null on failure instead of throwing.
            return root.toString(indentSpaces);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        return "MobillReservation: " + json;
    }

}
