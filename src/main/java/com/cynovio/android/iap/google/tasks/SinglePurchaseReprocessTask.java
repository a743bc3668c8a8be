package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.List;

/**
 * Class for reprocessing a purchase.
 */
abstract class SinglePurchaseReprocessTask<T> extends PurchaseProcessingTask<T> {

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     */
    SinglePurchaseReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile) {
        super(store, taskName, userProfile);
    }

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     * @param logger      The audit logger.
     */
    @VisibleForTesting
    SinglePurchaseReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile, @NonNull AuditLogger logger) {
        super(store, taskName, userProfile, logger);
    }

    /**
     * Reprocesses only the first purchase of the given type whose product id equals productId.
     * Returns null when nothing matches. Unlike the list-based tasks, a processing failure is
     * thrown to the caller.
     */
    @WorkerThread
    @Nullable
    IapPurchase reprocessMatchingPurchase(@NonNull String productType, @NonNull String productId) throws IapException {
        List<Purchase> purchaseList = queryPurchases(productType);
        for (final Purchase purchase : purchaseList) {
            // Reprocess only for the purchase of the matching product id.
            if (productId.equals(findProductId(purchase))) {
                logEvent("REPROCESS_PURCHASE", "Reprocess purchases(productType: " + productType + ").");
                logReprocessStart(purchase);
                IapPurchase iapPurchase = processPurchase(purchase, null);
                // The end log is written only if processPurchase returns normally.
                logReprocessEnd(purchase);
                return iapPurchase;
            }
        }

        return null;
    }
}
