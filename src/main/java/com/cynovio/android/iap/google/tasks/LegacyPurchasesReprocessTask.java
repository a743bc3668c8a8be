/*
 * Reads purchase records saved in the local legacy purchase database and runs each one through the
 * shared processPurchase path with no transaction. It returns one PurchaseException per record,
 * with successes included. Records that succeed, or that fail with the already-owned code, are
 * deleted from the database so later runs skip them; all other records stay and are retried on the
 * next run. Each record's failure is captured rather than thrown, so one bad record does not stop
 * the loop. In this package, PurchasesReprocessTask creates this task through its factory after
 * reprocessing "inapp" purchases and appends these results to its own.
 */
package com.cynovio.android.iap.google.tasks;

import android.content.Context;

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
import com.cynovio.android.iap.google.legacy.LegacyPurchaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for reprocessing the legacy purchases.
 */
class LegacyPurchasesReprocessTask extends PurchaseProcessingTask<List<PurchaseException>> {

    /**
     * Taken from the store at construction and used only to open the legacy purchase database in
     * call.
     */
    @NonNull
    private final Context context;

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     * @param logger      The audit logger.
     */
    @VisibleForTesting
    LegacyPurchasesReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile, @NonNull AuditLogger logger) {
        super(store, taskName, userProfile, logger);
        this.context = store.getContext();
    }

    /**
     * Constructor.
     *
     * @param store       The instance directly providing in-app billing service.
     * @param taskName    The name of the task.
     * @param userProfile User profile.
     */
    LegacyPurchasesReprocessTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount userProfile) {
        super(store, taskName, userProfile);
        this.context = store.getContext();
    }

    @WorkerThread
    @NonNull
    @Override
    public List<PurchaseException> call() throws IapException {
        IapLog.verbose("GoogleIapTask", "Execute the legacy purchases reprocessing task.");

        // A new database object is opened on each run, so call can be repeated on the same task.
        LegacyPurchaseDatabase database = new LegacyPurchaseDatabase(context);
        List<LegacyPurchaseDatabase.PurchaseRecord> purchaseRecords = database.queryPurchases();

        // A null query result is logged as zero records.
        IapLog.verbose("GoogleIapTask", (purchaseRecords != null ? purchaseRecords.size() : 0) + " legacy purchases exist.");

        List<PurchaseException> result = new ArrayList<>();
        // When the query returns null, the loop is skipped, nothing is deleted and an empty list
        // is returned.
        if (purchaseRecords != null) {
            if (!purchaseRecords.isEmpty()) {
                // The audit event is written only when at least one record exists, so an empty
                // database leaves no audit entry.
                logEvent("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + purchaseRecords.size() + " purchases).");
            }

            Purchase purchase;
            for (LegacyPurchaseDatabase.PurchaseRecord record : purchaseRecords) {
                purchase = record.getPurchase();
                IapLog.verbose("GoogleIapTask", "Legacy purchase: " + purchase);
                PurchaseException exception;

                try {
                    // No transaction is passed, as on the other reprocess paths in this package.
                    IapPurchase iapPurchase = processPurchase(purchase, null);
                    // A success is wrapped in a PurchaseException carrying a success result, so
                    // callers get one uniform list and check isSuccess on each entry.
                    exception = new PurchaseException(IapResult.success(), iapPurchase);
                } catch (IapException e) {
                    IapLog.debug("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                    // Catching the failure here keeps the loop going to the next record.
                    exception = new PurchaseException(e);
                }

                // Code 8: the item is already owned.
                if (exception.isSuccess() || exception.getCode() == 8) {
                    // Deletion is keyed by the record's payment sequence, so only this record is
                    // removed.
                    String paymentSeq = record.getPaymentSeq();
                    IapLog.verbose("GoogleIapTask", "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    logEvent("REPROCESS_LEGACY_PURCHASES", "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    database.deletePurchase(paymentSeq);
                }

                // Every record adds one entry, deleted or not. For example, with three records
                // where one fails with a code other than 8, the list holds three entries and two
                // records are deleted.
                result.add(exception);
            }
        }

        IapLog.verbose("GoogleIapTask", "Legacy purchases reprocessing task finished: " + result);
        return result;
    }
}
