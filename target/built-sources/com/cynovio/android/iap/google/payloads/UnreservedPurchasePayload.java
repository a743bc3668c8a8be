package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that defines a payload for unreserved purchase. The parent class of the legacy consumable payload.
 */
public class UnreservedPurchasePayload extends PurchasePayload {
    /**
     * The same keys are written by toJson and read by the JSON constructor, so a payload
     * serialized here can be parsed back.
     */
    private static final String PRICE_AMOUNT_MICROS_KEY = "priceAmountMicros";
    private static final String PRICE_CURRENCY_CODE_KEY = "priceCurrencyCode";

    /**
     * A price in millionths of the currency unit. For example, 1990000 with "USD" means 1.99 USD.
     */
    private final long priceAmountMicros;
    @NonNull
    private final String priceCurrencyCode;

    /**
     * Protected so that legacy payloads can pass their own product type and values taken from
     * differently named legacy keys.
     */
    protected UnreservedPurchasePayload(@NonNull String productType, long priceAmountMicros, @NonNull String priceCurrencyCode, @NonNull String userId) {
        super(productType, userId);
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    @NonNull
    protected JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt(PRICE_AMOUNT_MICROS_KEY, this.priceAmountMicros)
                .putOpt(PRICE_CURRENCY_CODE_KEY, this.priceCurrencyCode);
    }

    /**
     * Gets the price amount.
     *
     * @return the price amount
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Gets the price currency code.
     *
     * @return the price currency code
     */
    @NonNull
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "UnreservedPurchasePayload: " + toPrettyJsonString();
    }

    private UnreservedPurchasePayload(@NonNull JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        this.priceAmountMicros = jsonObject.getLong(PRICE_AMOUNT_MICROS_KEY);
        this.priceCurrencyCode = jsonObject.getString(PRICE_CURRENCY_CODE_KEY);
    }

    /**
     * Expects Base64 (no line breaks) over JSON with productType, userId, priceAmountMicros and
     * priceCurrencyCode. Any missing key throws JSONException.
     */
    UnreservedPurchasePayload(@NonNull String developerPayload) throws JSONException {
        this(new JSONObject(new String(Base64.decode(developerPayload, Base64.NO_WRAP))));
    }
}
