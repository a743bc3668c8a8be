/*
 * Wraps an IapServiceBase and forwards each call to one method of it, passing the activity,
 * parameters and callbacks through unchanged. The wrapper keeps no state of its own and adds no
 * checks, so results and errors come only from the wrapped client.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback;

import android.app.Activity;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapServiceBase;
import com.cynovio.android.iap.PurchaseFlowParams;
import com.cynovio.android.iap.QueryPurchasesParams;

/**
 * Faced class for Iap API related to the purchase
 */
public class ToastIapFacade {

    /**
     * The field is package-private and not final, so code in the same package can read it or
     * replace the client that calls are forwarded to.
     */
    IapServiceBase iapClient;

    /**
     * Constructor
     */
    public ToastIapFacade(IapServiceBase iapClient) {
        this.iapClient = iapClient;
    }

    /**
     * Disposes the resources of the client.
     */
    @MainThread
    void dispose() {
        iapClient.dispose();
    }

    /**
     * Forwards to requestProductDetails with the given flow parameters; no purchase is started
     * here.
     */
    void initialize(Activity activity, @NonNull PurchaseFlowParams purchaseFlowParams) {
        iapClient.requestProductDetails(activity, purchaseFlowParams);
    }

    /**
     * Forwards to requestPurchase, passing the QueryPurchasesParams argument through as it is.
     */
    void launchPurchaseFlow(Activity activity, @NonNull QueryPurchasesParams queryPurchasesParams, @NonNull IapClient.PurchaseListCallback callback) {
        iapClient.requestPurchase(activity, queryPurchasesParams, callback);
    }

    /**
     * Forwards to queryPurchases, so the callback receives that query's result.
     */
    void requestProducts(Activity activity, @NonNull IapClient.PurchasesCallback callback) {
        iapClient.queryPurchases(activity, callback);
    }

    /**
     * The flag is passed to querySubscriptionStatus and decides whether suspended purchases are
     * included.
     */
    void requestPurchases(Activity activity, boolean includeSuspendedPurchase, @NonNull IapClient.SubscriptionStatusCallback callback) {
        iapClient.querySubscriptionStatus(activity, includeSuspendedPurchase, callback);
    }

    @MainThread
    void setPurchaseListener(@NonNull IapClient.ResultCallback listener) {
        iapClient.setResultCallback(listener);
    }

    /**
     * A null user id is passed on to the client as it is.
     */
    void setUserId(@Nullable String userId) {
        iapClient.setUserId(userId);
    }

    void launchSubscriptionFlow(
            Activity activity, @NonNull QueryPurchasesParams queryPurchasesParams,
            @NonNull IapClient.PurchaseListCallback purchasesListCallback) {
        iapClient.requestSubscription(activity, queryPurchasesParams, purchasesListCallback);
    }

}
