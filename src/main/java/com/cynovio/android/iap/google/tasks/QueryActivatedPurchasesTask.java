/*
 * Reconciles the store's subscription purchases with the activated-purchase list and returns that
 * list. call first checks the user id and fetches the "subs" purchases from the store and the
 * current activated list. Any store purchase whose product id is missing from that list is
 * processed again, one at a time, with failures ignored. If anything was reprocessed, the
 * activated list is fetched once more so the returned list includes those purchases; a success
 * audit event is logged only when the final list is non-empty.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Task for activated purchase list querying.
 *
 * <ul>
 *     <li>Reprocesses subscription purchases that are not in the activated purchase list yet.</li>
 *     <li>Queries the activated purchase list, optionally including the history.</li>
 * </ul>
 */
class QueryActivatedPurchasesTask extends SinglePurchaseReprocessTask<List<IapPurchase>> {
    /**
     * Forwarded to every activated-purchase query in call, both the first one and the re-query.
     */
    private final boolean includeHistory;

    QueryActivatedPurchasesTask(@NonNull GoogleStoreService client, @Nullable GoogleIapAccount account, boolean includeHistory) {
        super(client, "QUERY_ACTIVATED_PURCHASES", account);
        this.includeHistory = includeHistory;
    }

    /**
     * Same as the main constructor but takes an AuditLogger, so tests can check the success event.
     */
    @VisibleForTesting
    QueryActivatedPurchasesTask(@NonNull GoogleStoreService client,
                                @Nullable GoogleIapAccount account,
                                boolean includeHistory,
                                @NonNull AuditLogger auditLogger) {
        super(client, "QUERY_ACTIVATED_PURCHASES", account, auditLogger);
        this.includeHistory = includeHistory;
    }

    /**
     * Matches by product id only: a store purchase is kept when no activated purchase has the same
     * id. For example, store purchases for products a and b against an activated list holding a
     * return just the purchase for b. An empty activated list returns every store purchase, and a
     * purchase whose found id is null never matches.
     */
    @VisibleForTesting
    @NonNull
    List<Purchase> filterNewPurchases(@NonNull List<Purchase> nativePurchases, @NonNull List<IapPurchase> activePurchases) {
        List<Purchase> newPurchases = new ArrayList<>();
        for (Purchase purchase : nativePurchases) {
            boolean matched = false;

            for (IapPurchase iapPurchase : activePurchases) {
                // The id depends only on the outer purchase, yet it is looked up again for each
                // activated purchase compared.
                String productId = findProductId(purchase);
                if (iapPurchase.getProductId().equals(productId)) {
                    matched = true;
                    break;
                }
            }

            if (!matched) {
                newPurchases.add(purchase);
            }
        }

        return newPurchases;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        IapLog.verbose("GoogleIapTask", "Execute the activated purchase query task.");
        checkUserId();
        // The type string "subs" limits this query to subscription purchases.
        List<Purchase> nativePurchases = queryPurchases("subs");
        List<IapPurchase> activePurchases = queryActivatedPurchases(includeHistory);
        List<Purchase> newPurchases = filterNewPurchases(nativePurchases, activePurchases);
        for (Purchase purchase : newPurchases) {
            // Each processing failure is swallowed, so one bad purchase neither stops the others
            // from being processed nor fails the query.
            try {
                processPurchase(purchase, null);
            } catch (IapException ignored) {
            }
        }

        // Query the list again if new purchase is found
        if (!newPurchases.isEmpty()) {
            // The first list was read before processing, so the purchases just processed would be
            // missing without this second query.
            activePurchases = queryActivatedPurchases(includeHistory);
        }

        IapLog.verbose("GoogleIapTask", "Activated purchases query was successful: " + activePurchases);

        // An empty list is still returned, but no audit event is written for it.
        if (!activePurchases.isEmpty()) {
            AuditRecord auditRecord = AuditRecord.builder().setPurchases(activePurchases).build();
            logSuccessEvent("QUERY_ACTIVATED_PURCHASES", "Activated purchases query was successful(" + activePurchases.size() + " purchases).", auditRecord);
        }

        return activePurchases;
    }
}
