/*
 * Returns the consumable purchase list after first reprocessing the store's pending one-time
 * ("inapp") purchases. call checks the user id, reprocesses, then queries, optionally including
 * history. Because reprocessing runs before the query, the result already reflects what it
 * changed. A success audit event with the purchases is logged only when the list is non-empty.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;

import java.util.List;

/**
 * Task for purchase list querying.
 *
 * <ul>
 *     <li>Reprocesses the pending in-app purchases.</li>
 *     <li>Queries the consumable purchase list, optionally including the history.</li>
 * </ul>
 */
class QueryConsumablePurchasesTask extends PurchasesReprocessTask<List<IapPurchase>> {
    /**
     * Passed straight to queryConsumablePurchases and has no effect on the reprocessing step.
     */
    private final boolean includeHistory;

    QueryConsumablePurchasesTask(@NonNull GoogleStoreService client, @Nullable GoogleIapAccount account, boolean includeHistory) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", account);
        this.includeHistory = includeHistory;
    }

    /**
     * Lets tests inject the AuditLogger that receives the success event.
     */
    @VisibleForTesting
    QueryConsumablePurchasesTask(@NonNull GoogleStoreService client,
                                 @Nullable GoogleIapAccount account,
                                 boolean includeHistory,
                                 @NonNull AuditLogger auditLogger) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", account, auditLogger);
        this.includeHistory = includeHistory;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.verbose("GoogleIapTask", "Execute the consumable purchases query task.");
        // Runs before any store access, so reprocessing and the query both happen only after the
        // user id check returns.
        checkUserId();
        // Reprocessing comes first so the query below sees purchases it completes.
        reprocessPurchasesByType("inapp");
        List<IapPurchase> activePurchases = queryConsumablePurchases(includeHistory);

        IapLog.verbose("GoogleIapTask", "Consumable purchases query was successful: " + activePurchases);

        // An empty list is still returned, just without an audit record.
        if (!activePurchases.isEmpty()) {
            AuditRecord auditRecord = AuditRecord.builder().setPurchases(activePurchases).build();
            logSuccessEvent("QUERY_CONSUMABLE_PURCHASES", "Consumable purchases query was successful(" + activePurchases.size() + " purchases).", auditRecord);
        }

        return activePurchases;
    }
}
