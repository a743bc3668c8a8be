package com.pridalio.android.gamebase.purchase.toastiap.callback;

import android.app.Activity;

import androidx.annotation.h1_2;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.k_2;
import com.cynovio.android.iap.n_2;
import com.cynovio.android.iap.s_2;

/**
 * Faced class for Iap API related to the purchase
 */
public class ToastIapFacade {

    /**
     * Every method forwards its arguments unchanged to this client, and the facade holds no other
     * state.
     */
    s_2 iapClient;

    /**
     * Constructor
     */
    public ToastIapFacade(s_2 iapClient) {
        this.iapClient = iapClient;
    }

    /**
     * Disposes the resources of the client.
     */
    @h1_2
    void dispose() {
        iapClient.dispose();
    }

    void initialize(Activity activity, @NonNull k_2 purchaseFlowParams) {
        iapClient.i(activity, purchaseFlowParams);
    }

    /**
     * Purchase and subscription flows take the same argument and callback types but go to
     * different client methods.
     */
    void launchPurchaseFlow(Activity activity, @NonNull n_2 queryPurchasesParams, @NonNull s_2.b_2 callback) {
        iapClient.c(activity, queryPurchasesParams, callback);
    }

    void requestProducts(Activity activity, @NonNull s_2.a_2 callback) {
        iapClient.e(activity, callback);
    }

    /**
     * includeSuspendedPurchase is passed through unchanged.
     */
    void requestPurchases(Activity activity, boolean includeSuspendedPurchase, @NonNull s_2.e_2 callback) {
        iapClient.b(activity, includeSuspendedPurchase, callback);
    }

    @h1_2
    void setPurchaseListener(@NonNull s_2.d_2 listener) {
        iapClient.h(listener);
    }

    /**
     * A null userId is passed to the client as it is.
     */
    void setUserId(@Nullable String userId) {
        iapClient.setUserId(userId);
    }

    void launchSubscriptionFlow(
            Activity activity, @NonNull n_2 queryPurchasesParams,
            @NonNull s_2.b_2 purchasesListCallback) {
        iapClient.d(activity, queryPurchasesParams, purchasesListCallback);
    }

}
