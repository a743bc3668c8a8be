// Stand-in for the Google Play Billing Library (com.android.billingclient:billing). The client
// library is served, but the Play Store billing service it talks to does not run here. Only the
// members this project calls. It answers unpaid: nothing is bought through it; see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A local store: its catalogue ({@link #catalogue}) and the purchases the user owns
 * ({@link #owned}) start empty and nothing in the main code fills them. A billing flow never
 * buys (it ends with USER_CANCELED) unless test code sets {@link #flowsPaid}. Acknowledge and
 * consume work on owned purchases only.
 */
public class BillingClient {
    /** Product id to its SkuDetails. */
    static final Map<String, SkuDetails> catalogue = new HashMap<>();
    /** Purchases the user owns. */
    static final List<Purchase> owned = new ArrayList<>();
    /** Whether a billing flow is paid; false unless test code sets it. */
    static volatile boolean flowsPaid;

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private final PurchasesUpdatedListener listener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the real builder keeps it to bind to the Play billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionState() {
        return state;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        if (state == ConnectionState.CLOSED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed."));
            return;
        }
        // Connects at once and calls back before returning, never passing through CONNECTING; the
        // real client binds to the Play service and reports setup through the listener later.
        state = ConnectionState.CONNECTED;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = ready();
        List<Purchase> bought = null;
        if (result.getResponseCode() == BillingResponseCode.OK) {
            String sku = params.skuDetails.getSku();
            if (!catalogue.containsKey(sku)) {
                result = result(BillingResponseCode.ITEM_UNAVAILABLE, "");
            } else if (!flowsPaid) {
                result = result(BillingResponseCode.USER_CANCELED, "");
            } else {
                bought = new ArrayList<>();
                bought.add(buy(sku, params));
            }
        }
        // The listener gets the outcome before this method returns; the real client returns once
        // the Play purchase screen is launched and sends the outcome to the listener afterwards.
        listener.onPurchasesUpdated(result, bought);
        return result;
    }

    /** The user pays (only a test sets {@link #flowsPaid}): the purchase carries the flow's ids. */
    private static Purchase buy(String sku, BillingFlowParams params) {
        String token = java.util.UUID.randomUUID().toString();
        try {
            Purchase purchase = new Purchase(new org.json.JSONObject().put("orderId", "GPA." + token)
                    .put("productIds", new org.json.JSONArray().put(sku)).put("purchaseToken", token)
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .putOpt("obfuscatedAccountId", params.obfuscatedAccountId)
                    .putOpt("obfuscatedProfileId", params.obfuscatedProfileId).toString(), "signature-" + token);
            synchronized (owned) {
                owned.add(purchase);
            }
            return purchase;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result = ready();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            synchronized (owned) {
                for (Purchase purchase : owned) {
                    SkuDetails sku = catalogue.get(purchase.getProducts().get(0));
                    String type = sku == null ? "inapp" : sku.getType();
                    if (type.equals(params.productType)) {
                        purchases.add(purchase);
                    }
                }
            }
        }
        responseListener.onQueryPurchasesResponse(result, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        BillingResult result = ready();
        List<SkuDetails> details = null;
        if (result.getResponseCode() == BillingResponseCode.OK) {
            details = new ArrayList<>();
            for (String sku : params.skus) {
                SkuDetails skuDetails = catalogue.get(sku);
                if (skuDetails != null && skuDetails.getType().equals(params.type)) {
                    details.add(skuDetails);
                }
            }
        }
        responseListener.onSkuDetailsResponse(result, details);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = ready();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            Purchase purchase = find(params.getPurchaseToken(), false);
            if (purchase == null) {
                result = result(BillingResponseCode.ITEM_NOT_OWNED, "");
            } else {
                purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = ready();
        if (result.getResponseCode() == BillingResponseCode.OK && find(params.getPurchaseToken(), true) == null) {
            result = result(BillingResponseCode.ITEM_NOT_OWNED, "");
        }
        responseListener.onConsumeResponse(result, params.getPurchaseToken());
    }

    private static Purchase find(String token, boolean remove) {
        synchronized (owned) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken().equals(token)) {
                    if (remove) {
                        it.remove();
                    }
                    return purchase;
                }
            }
        }
        return null;
    }

    private BillingResult ready() {
        return state == ConnectionState.CONNECTED
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * The params are dropped and build() never checks for them, unlike the real library, whose
         * build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
