package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.StoreProduct;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.Auditor;

import java.util.List;

/**
 * Returns the subscription status of each store product for the current user. includeHistory is
 * passed straight to the query.
 */
class SubscriptionsStatusQueryTask extends GoogleIapTask<List<StoreProduct>> {

    private final boolean includeHistory;

    SubscriptionsStatusQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account, boolean includeHistory) {
        super(billingClient, "QUERY_SUBSCRIPTIONS_STATUS", account);

        this.includeHistory = includeHistory;
    }

    @VisibleForTesting
    SubscriptionsStatusQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
                                 @NonNull Auditor auditor, boolean includeHistory) {
        super(billingClient, "QUERY_SUBSCRIPTIONS_STATUS", account, auditor);

        this.includeHistory = includeHistory;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<StoreProduct> call() throws IapException {
        Logger.d("GoogleIapTask", "Execute the subscriptions status query task.");

        // Runs before the query, so if it throws, no status request is made.
        ensureUserId();

        List<StoreProduct> products = querySubscriptionsStatus(includeHistory);
        Logger.d("GoogleIapTask", "Subscriptions status query was successful: " + products);

        // An empty result skips the audit entry but is still returned.
        if (!products.isEmpty()) {
            AuditEvent event = AuditEvent.builder()
                    .subscriptionsStatus(products)
                    .build();
            logAuditEvent("QUERY_SUBSCRIPTIONS_STATUS",
                    "Subscriptions status query was successful(" + products.size() + " purchases).",
                    event);
        }

        return products;
    }
}
