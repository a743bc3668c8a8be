// Stand-in for the Google Play Billing Library (com.android.billingclient:billing). The client
// library is served, but the Play Store billing service it talks to does not run here. Only the
// members this project calls. It answers unpaid: nothing is bought through it; see BillingClient.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A catalogue entry as the store reports it, read from its JSON. */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }
}
