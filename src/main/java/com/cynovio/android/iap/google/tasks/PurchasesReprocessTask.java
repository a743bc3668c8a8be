package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.PurchaseException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for reprocessing purchases.
 */
abstract class PurchasesReprocessTask<T> extends PurchaseProcessingTask<T> {

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     * @param logger      The audit logger.
     */
    @VisibleForTesting
    PurchasesReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile, @NonNull AuditLogger logger) {
        super(store, taskName, userProfile, logger);
    }

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     */
    PurchasesReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile) {
        super(store, taskName, userProfile);
    }

    /**
     * Collects in-app results first, then subscription results. This method never throws: if a
     * type cannot be queried, that type adds nothing and the next type is still tried.
     */
    @WorkerThread
    @NonNull
    List<PurchaseException> reprocessAllPurchases() {
        List<PurchaseException> result = new ArrayList<>();
        for (final String skuType : new String[]{"inapp", "subs"}) {
            try {
                List<PurchaseException> list = reprocessPurchasesByType(skuType);
                result.addAll(list);
            } catch (IapException ignored) {
            }
        }

        return result;
    }

    /**
     * Reprocesses purchases of the given product type.
     *
     * @param productType The product type such as in-app or subscription.
     * @return The result list of purchases.
     * @throws IapException An error occurs when finding purchases.
     */
    @WorkerThread
    @NonNull
    List<PurchaseException> reprocessPurchasesByType(@NonNull String productType) throws IapException {
        List<Purchase> purchaseList = queryPurchases(productType);
        // The audit event is logged only when there is something to reprocess.
        if (!purchaseList.isEmpty()) {
            logEvent("REPROCESS_PURCHASES", "Reprocess purchases(productType: " + productType + ", " + purchaseList.size() + " purchases).");
        }

        List<PurchaseException> result = new ArrayList<>();
        for (final Purchase purchase : purchaseList) {
            IapLog.verbose("GoogleIapTask", "Purchase: " + purchase);

            PurchaseException exception;
            try {
                logReprocessStart(purchase);
                IapPurchase iapPurchase = processPurchase(purchase, null);
                exception = new PurchaseException(IapResult.success(), iapPurchase);
                // The end log is skipped when processing throws, so a start entry without an end
                // entry marks a failed purchase.
                logReprocessEnd(purchase);
            } catch (IapException e) {
                IapLog.debug("GoogleIapTask", "Failed to reprocess purchase: " + e);
                // A failed purchase becomes an entry, and the loop goes on.
                exception = new PurchaseException(e);
            }

            result.add(exception);
        }

        // Legacy records are reprocessed only on the in-app pass, so they run once per
        // reprocessAllPurchases call. They do not run if the in-app query threw above.
        if ("inapp".equals(productType)) {
            try {
                result.addAll(getReprocessTaskFactory().createLegacyPurchasesTask().call());
            } catch (IapException e) {
                IapLog.debug("GoogleIapTask", "Failed to reprocess purchase: " + e);
                // If the legacy task throws, it adds a single failure entry instead of one entry
                // per record.
                result.add(new PurchaseException(e));
            }
        }

        return result;
    }
}
