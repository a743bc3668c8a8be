package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test-only access to the billing stand-in's store: its catalogue, and purchases made paid here
 * and nowhere in the main code.
 */
public final class PlayStoreForTests {
    private PlayStoreForTests() {
    }

    public static void addSku(String productId, String type, long priceMicros, String currency) throws JSONException {
        BillingClient.catalogue.put(productId, new SkuDetails(new JSONObject().put("productId", productId)
                .put("type", type).put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                .put("price", currency + " " + priceMicros / 1000000.0).put("title", productId)
                .put("description", productId).toString()));
    }

    /** A purchase the user paid for outside any reservation. */
    public static Purchase pay(String productId, String token) throws JSONException {
        Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + token)
                .putOpt("productIds", new org.json.JSONArray().put(productId)).put("purchaseToken", token)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).toString(), "signature-" + token);
        synchronized (BillingClient.owned) {
            BillingClient.owned.add(purchase);
        }
        return purchase;
    }

    /** Whether the billing flows that follow are paid. */
    public static void setFlowsPaid(boolean paid) {
        BillingClient.flowsPaid = paid;
    }

    public static int ownedCount() {
        synchronized (BillingClient.owned) {
            return BillingClient.owned.size();
        }
    }

    public static void reset() {
        BillingClient.catalogue.clear();
        BillingClient.flowsPaid = false;
        synchronized (BillingClient.owned) {
            BillingClient.owned.clear();
        }
    }
}
