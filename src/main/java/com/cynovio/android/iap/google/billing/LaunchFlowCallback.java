package com.cynovio.android.iap.google.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.AnyThread;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import app.util.ThreadUtils;

/**
 * Callback when the billing service is ready.
 */
class LaunchFlowCallback implements GoogleBillingClientImpl.ResultCallback {
    /**
     * Package-private so LaunchFlowRunnable can read the client, the Activity and the params.
     */
    final GoogleBillingClientImpl client;
    final Activity activity;
    final BillingFlowParams params;

    /**
     * Create a new instance.
     *
     * @param client   the {@link BillingClient} instance.
     * @param activity the activity instance.
     * @param params   the parameters with which launch billing flow.
     */
    LaunchFlowCallback(GoogleBillingClientImpl client, Activity activity, BillingFlowParams params) {
        this.client = client;
        this.activity = activity;
        this.params = params;
    }

    @AnyThread
    @Override
    public void onResult(@NonNull BillingResult result) {
        // The launch returns nothing to its caller. Setup failures and a missing client are
        // reported through the purchases-updated listener with null purchases.
        if (BillingResultHelper.isFailure(result)) {
            client.notifyPurchasesUpdated(result, null);
            return;
        }
        if (client.billingClient == null) {
            client.notifyPurchasesUpdated(BillingResultConstants.CLIENT_NULL, null);
            return;
        }
        // The flow is started on the main thread, where the Activity is used.
        ThreadUtils.runOnMainThread(new LaunchFlowRunnable(this));
    }
}
