/*
 * Handles the connection result for a purchase-flow request. If the connection failed, or the
 * wrapper's client is null, it reports that result through the wrapper's purchases-updated path
 * with a null purchase list. Otherwise it queues the launch on the main thread.
 */
package com.cynovio.android.iap.google.billing;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import app.util.ThreadUtils;

class LaunchFlowTask implements GoogleBillingClientImpl.ConnectionResultCallback {

    final GoogleBillingClientImpl impl;
    final Activity activity;
    final BillingFlowParams params;

    LaunchFlowTask(GoogleBillingClientImpl impl, Activity activity, BillingFlowParams params) {
        this.impl = impl;
        this.activity = activity;
        this.params = params;
    }

    @AnyThread
    @Override
    public void onConnectionResult(@NonNull BillingResult result) {
        if (BillingResultHelper.isFailure(result)) {
            impl.notifyPurchasesUpdated(result, null);
        } else {
            if (impl.billingClient == null) {
                impl.notifyPurchasesUpdated(BillingResultConstants.CLIENT_NULL, null);
                return;
            }

            // The client is read again when the runnable runs, not checked here.
            ThreadUtils.runOnMainThread(new LaunchFlowRunnable(this));
        }
    }
}
