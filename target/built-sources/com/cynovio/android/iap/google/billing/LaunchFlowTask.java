package com.cynovio.android.iap.google.billing;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;

import threading.MainThreadExecutor;

/**
 * Launch failures go through notifyPurchasesUpdated with a null list, so they reach the same
 * listener as purchase results.
 */
class LaunchFlowTask implements GoogleBillingClientImpl.ConnectionResultCallback {

    final GoogleBillingClientImpl impl;
    final Activity activity;
    final o_2 params;

    LaunchFlowTask(GoogleBillingClientImpl impl, Activity activity, o_2 params) {
        this.impl = impl;
        this.activity = activity;
        this.params = params;
    }

    @AnyThread
    @Override
    public void onConnectionResult(@NonNull p_2 result) {
        if (BillingResults.isFailure(result)) {
            impl.notifyPurchasesUpdated(result, null);
        } else {
            if (impl.billingClient == null) {
                impl.notifyPurchasesUpdated(BillingError.CLIENT_NOT_READY, null);
                return;
            }

            // The flow is started on the main thread once the connection has succeeded.
            MainThreadExecutor.post(new LaunchFlowRunnable(this));
        }
    }
}
