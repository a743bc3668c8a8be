package com.cynovio.android.iap.google.payloads;

import android.util.Base64;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that defines a payload for reserved purchase.
 */
public class ReservedPurchasePayload extends PurchasePayload {
    private static final String APP_KEY_KEY = "appKey";
    private static final String PAYMENT_SEQ_KEY = "paymentSeq";

    @NonNull
    private final String appKey;
    @NonNull
    private final String paymentSeq;

    ReservedPurchasePayload(@NonNull String developerPayload) throws JSONException {
        // The developer payload is Base64 (no line breaks) over a JSON object. It must hold
        // productType, userId, appKey and paymentSeq.
        this(new JSONObject(new String(Base64.decode(developerPayload, Base64.NO_WRAP))));
    }

    @Override
    @NonNull
    protected JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt(APP_KEY_KEY, appKey)
                .putOpt(PAYMENT_SEQ_KEY, paymentSeq);
    }

    /**
     * Gets the app key.
     *
     * @return the app key
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets the payment sequence.
     *
     * @return the payment sequence
     */
    @NonNull
    public String getPaymentSeq() {
        return paymentSeq;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReservedPurchasePayload: " + toPrettyJsonString();
    }

    /**
     * The parent reads productType and userId first. A missing appKey or paymentSeq then throws
     * JSONException and no object is built.
     */
    private ReservedPurchasePayload(@NonNull JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        appKey = jsonObject.getString(APP_KEY_KEY);
        paymentSeq = jsonObject.getString(PAYMENT_SEQ_KEY);
    }
}
