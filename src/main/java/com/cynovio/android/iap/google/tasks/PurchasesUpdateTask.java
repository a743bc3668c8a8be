/*
 * Turns a purchase-update result, made of a result code and an optional list of updated purchases
 * with their transactions, into a list of PurchaseExceptions. On a failure result it writes an
 * error event and logs each reserved transaction's payment sequence as canceled (code 1) or
 * failed. It then returns one entry for that result without processing any purchase. A success
 * with a null list is reported as a timeout. Otherwise each purchase is audit-logged by its state
 * and processed with its transaction. The entry is kept only when the purchase belongs to the
 * current user id. Processing failures are kept only for purchases that carry a transaction.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultFactory;
import com.cynovio.android.iap.PurchaseException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import app.billing.BillingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for updating purchases.
 */
class PurchasesUpdateTask extends PurchaseProcessingTask<List<PurchaseException>> {

    /**
     * The outcome delivered with the update; whether it is a failure decides the first branch
     * taken in call.
     */
    @NonNull
    private final IapResult result;
    /**
     * When the result is a success, null here is treated as a timeout rather than as an empty
     * update.
     */
    @Nullable
    private final List<GoogleStoreService.UpdatedPurchase> updatedPurchases;

    /**
     * Constructor.
     *
     * @param store            The instance directly providing in-app billing service.
     * @param storeAccount     User profile.
     * @param logger           The audit logger.
     * @param result           The result of the purchase update.
     * @param updatedPurchases The updated purchases.
     */
    @VisibleForTesting
    PurchasesUpdateTask(@NonNull GoogleStoreService store, @Nullable GoogleIapAccount storeAccount,
                        @NonNull AuditLogger logger, @NonNull IapResult result,
                        @Nullable List<GoogleStoreService.UpdatedPurchase> updatedPurchases) {
        // The task name is fixed here, so callers supply none.
        super(store, "UPDATE_PURCHASES", storeAccount, logger);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * Constructor.
     *
     * @param store            The instance directly providing in-app billing service.
     * @param storeAccount     User profile.
     * @param result           The result of the purchase update.
     * @param updatedPurchases The updated purchases.
     */
    PurchasesUpdateTask(@NonNull GoogleStoreService store, @Nullable GoogleIapAccount storeAccount,
                        @NonNull IapResult result,
                        @Nullable List<GoogleStoreService.UpdatedPurchase> updatedPurchases) {
        super(store, "UPDATE_PURCHASES", storeAccount);
        this.result = result;
        this.updatedPurchases = updatedPurchases;
    }

    /**
     * This only logs a cancellation for each ReservedTransaction, keyed by its payment sequence.
     * Entries with other transaction types or a null transaction are skipped, and a null list does
     * nothing.
     */
    private void consumeTransactions(@Nullable List<GoogleStoreService.UpdatedPurchase> updatedPurchases) {
        if (updatedPurchases == null) {
            return;
        }

        Transaction transaction;
        for (GoogleStoreService.UpdatedPurchase updatedPurchase : updatedPurchases) {
            transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchaseCanceled(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    /**
     * Works like consumeTransactions but logs a purchase failure for each ReservedTransaction's
     * payment sequence.
     */
    private void acknowledgeTransactions(@Nullable List<GoogleStoreService.UpdatedPurchase> updatedPurchases) {
        if (updatedPurchases == null) {
            return;
        }

        Transaction transaction;
        for (GoogleStoreService.UpdatedPurchase updatedPurchase : updatedPurchases) {
            transaction = updatedPurchase.getTransaction();
            if (transaction instanceof ReservedTransaction) {
                logPurchaseFailure(((ReservedTransaction) transaction).getPaymentSeq());
            }
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<PurchaseException> call() throws IapException {
        IapLog.verbose("GoogleIapTask", "Execute the purchases updating task." +
                "\nresultCode: " + result.getCode() +
                "\nresultMessage: " + result.getMessage() +
                "\nupdatedPurchases: " + updatedPurchases);

        // The message is built before the local list named result shadows the field, and the field
        // is then reached as this.result.
        String logMessage = "Update purchase(code: " + result.getCode() + ", message: " + result.getMessage() + ", " + (updatedPurchases != null ? updatedPurchases.size() : 0) + " purchases).";
        List<PurchaseException> result = new ArrayList<>();

        // The whole list is judged by one result: when it fails, no purchase in it is processed.
        if (this.result.isFailure()) {
            IapException iapException = IapExceptions.create(this.result);
            logErrorEvent("UPDATE_PURCHASES", logMessage, iapException);

            if (this.result.getCode() == 1) {
                // Canceled
                consumeTransactions(updatedPurchases);
            } else {
                // Failure
                acknowledgeTransactions(updatedPurchases);
            }

            // One entry is returned whatever the number of updated purchases, for example one
            // entry for a failed update that carried three purchases.
            result.add(new PurchaseException(this.result));
            return result;
        }

        // A success with no purchase list is reported as IapExceptions.TIMEOUT and returned as a
        // single entry.
        if (updatedPurchases == null) {
            // Timeout
            IapException iapException = IapExceptions.TIMEOUT;
            logErrorEvent("UPDATE_PURCHASES", logMessage, iapException);
            result.add(new PurchaseException(iapException));
            return result;
        }

        logEvent("UPDATE_PURCHASES", logMessage);

        for (final GoogleStoreService.UpdatedPurchase updatedPurchase : updatedPurchases) {
            IapLog.verbose("GoogleIapTask", "Updated purchase: " + updatedPurchase);

            Purchase purchase = updatedPurchase.getPurchase();
            // Entries without a purchase are skipped and add nothing to the result.
            if (purchase == null) {
                continue;
            }

            // This logging only records the state. Pending and failed purchases still go on to
            // processPurchase below.
            if (BillingUtils.isPurchased(purchase)) {
                logPurchaseSucceeded(purchase);
            } else if (BillingUtils.isPending(purchase)) {
                logPurchasePending(purchase);
            } else {
                logPurchaseItemFailure(purchase);
            }

            PurchaseException exception;
            Transaction transaction = updatedPurchase.getTransaction();

            try {
                IapPurchase iapPurchase = processPurchase(purchase, transaction);
                // A purchase processed for a different user id is left out of the result, even
                // though processing has already run for it.
                if (!iapPurchase.getUserId().equals(requireUserId())) {
                    continue;
                }

                exception = new PurchaseException(IapResultFactory.SUCCESS, iapPurchase);
            } catch (IapException e) {
                IapLog.debug("GoogleIapTask", "Failed to purchase: " + e);
                // With no transaction, the failure is dropped, so the result holds only errors for
                // flows that have a transaction.
                if (transaction == null) {
                    // Ignore purchases not requested by the user.
                    continue;
                }

                exception = new PurchaseException(e);
            }

            // For example, three updates where one has no purchase, one belongs to another user
            // and one fails with a transaction yield a single failure entry.
            result.add(exception);
        }

        IapLog.verbose("GoogleIapTask", "Purchases updating task finished: " + result);
        return result;
    }
}
