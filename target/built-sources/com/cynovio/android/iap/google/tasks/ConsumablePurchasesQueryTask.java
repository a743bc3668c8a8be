package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.Auditor;

import java.util.List;

/**
 * Returns the consumable purchases the server holds for the current user, with history when
 * includeHistory is set.
 */
class ConsumablePurchasesQueryTask extends LoginAwareTask<List<IapPurchase>> {

    private final boolean includeHistory;

    ConsumablePurchasesQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
                                 boolean includeHistory) {
        super(billingClient, "QUERY_CONSUMABLE_PURCHASES", account);

        this.includeHistory = includeHistory;
    }

    @VisibleForTesting
    ConsumablePurchasesQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
                                 boolean includeHistory, @NonNull Auditor auditor) {
        super(billingClient, "QUERY_CONSUMABLE_PURCHASES", account, auditor);

        this.includeHistory = includeHistory;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        Logger.d("GoogleIapTask", "Execute the consumable purchases query task.");

        ensureUserId();

        // Runs before the server query. Its result is not used here, so the call matters only for
        // its own side effects and must not be dropped.
        queryPurchasesOfType("inapp");

        List<IapPurchase> iapPurchases = queryConsumablePurchases(includeHistory);
        Logger.d("GoogleIapTask", "Consumable purchases query was successful: " + iapPurchases);

        // An empty result is still returned, but without an audit entry.
        if (!iapPurchases.isEmpty()) {
            AuditEvent event = AuditEvent.builder()
                    .purchases(iapPurchases)
                    .build();
            logAuditEvent("QUERY_CONSUMABLE_PURCHASES",
                    "Consumable purchases query was successful(" + iapPurchases.size() + " purchases).",
                    event);
        }

        return iapPurchases;
    }
}
