package com.cynovio.android.iap.google.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseRequest;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.Auditor;
import com.cynovio.android.iap.google.legacy.LegacyPurchaseStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Replays purchases saved in the local legacy store through processPurchase. It returns one result
 * per record, in store order.
 */
class LegacyPurchasesReprocessingTask extends PurchaseProcessingTask<List<IapResult>> {

    @NonNull
    private final Context context;

    /**
     * auditTaskType becomes the task name. The context comes from the billing client and is used
     * to open the store in call().
     */
    LegacyPurchasesReprocessingTask(@NonNull GoogleBillingClient billingClient, @NonNull String auditTaskType, @Nullable IapAccount account) {
        super(billingClient, auditTaskType, account);

        this.context = billingClient.getContext();
    }

    @VisibleForTesting
    LegacyPurchasesReprocessingTask(@NonNull GoogleBillingClient billingClient,
                                    @NonNull String auditTaskType, @Nullable IapAccount account,
                                    @NonNull Auditor auditor) {
        super(billingClient, auditTaskType, account, auditor);

        this.context = billingClient.getContext();
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapResult> call() throws IapException {
        Logger.d("GoogleIapTask", "Execute the legacy purchases reprocessing task.");

        LegacyPurchaseStore store = new LegacyPurchaseStore(context);
        List<LegacyPurchaseStore.LegacyPurchaseRecord> records = store.getRecords();

        // A null record list is treated like an empty one: no event is logged and an empty list is
        // returned.
        Logger.d("GoogleIapTask", (records != null ? records.size() : 0) + " legacy purchases exist.");

        List<IapResult> results = new ArrayList<>();
        if (records != null) {
            if (!records.isEmpty()) {
                logEvent("REPROCESS_LEGACY_PURCHASES",
                        "Reprocess legacy purchases(" + records.size() + " purchases).");
            }

            for (LegacyPurchaseStore.LegacyPurchaseRecord record : records) {
                Purchase purchase = record.getPurchase();

                Logger.d("GoogleIapTask", "Legacy purchase: " + purchase);

                IapResult result;
                try {
                    // Passing null makes each record rebuild its transaction from the purchase
                    // alone.
                    IapPurchase iapPurchase = processPurchase(purchase, null);
                    result = new IapResult(IapPurchaseRequest.create(), iapPurchase);
                } catch (IapException e) {
                    Logger.e("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                    result = new IapResult(e);
                }

                // 성공했거나 응답 코드가 8이면 저장된 구매건을 삭제한다.
                if (result.isSuccess() ||
                        result.getResponseCode() == 8) {
                    String id = record.getId();
                    Logger.d("GoogleIapTask", "Delete the legacy purchase(" + id + ") in the database.");
                    logEvent("REPROCESS_LEGACY_PURCHASES",
                            "Delete the legacy purchase(" + id + ") in the database.");
                    // Records are deleted one at a time inside the loop. If deleteRecord throws,
                    // the run ends with the earlier deletions already done.
                    store.deleteRecord(id);
                }

                results.add(result);
            }
        }

        Logger.d("GoogleIapTask", "Legacy purchases reprocessing task finished: " + results);
        return results;
    }
}
