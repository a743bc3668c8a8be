package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.Auditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reconciles Google subscription purchases with the server's activated list. It processes any
 * purchase the server lacks, then returns the server's list.
 */
class ActivatedPurchasesQueryTask extends AccountPurchaseTask<List<IapPurchase>> {

    private final boolean includeInactive;

    ActivatedPurchasesQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account, boolean includeInactive) {
        super(billingClient, "QUERY_ACTIVATED_PURCHASES", account);

        this.includeInactive = includeInactive;
    }

    @VisibleForTesting
    ActivatedPurchasesQueryTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
                                boolean includeInactive, @NonNull Auditor auditor) {
        super(billingClient, "QUERY_ACTIVATED_PURCHASES", account, auditor);

        this.includeInactive = includeInactive;
    }

    /**
     * Keeps the purchases whose product id matches no activated purchase. Matching is by product
     * id only, so one activated purchase hides every Google purchase of that product. A purchase
     * whose id is null never matches and is always kept.
     */
    @VisibleForTesting
    @NonNull
    List<Purchase> excludeActivatedPurchases(@NonNull List<Purchase> subsPurchases,
                                             @NonNull List<IapPurchase> activatedPurchases) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : subsPurchases) {
            boolean found = false;
            for (IapPurchase iapPurchase : activatedPurchases) {
                String productId = getProductIdOrNull(purchase);
                if (!iapPurchase.getProductId().equals(productId)) {
                    continue;
                }
                found = true;
                break;
            }
            if (!found) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> call() throws IapException {
        Logger.d("GoogleIapTask", "Execute the activated purchase query task.");
        ensureUserId();

        // 1. 구글에서 조회된 정보와 서버에서 조회된 기록들을 대조해서 서버에 기록되지 않은 구매건이 있으면 처리 과정을 진행한다.
        List<Purchase> subsPurchases = queryPurchases("subs");
        List<IapPurchase> iapPurchases = queryActivatedPurchases(includeInactive);
        List<Purchase> processingPurchases = excludeActivatedPurchases(subsPurchases, iapPurchases);

        // 2. 처리해야하는 구매건이 남아있는 경우 모두 처리한다.
        for (Purchase purchase : processingPurchases) {
            try {
                // Each failure is dropped, so one bad purchase stops neither the remaining ones
                // nor the final query.
                processPurchase(purchase, null);
            } catch (IapException ignored) {
                // 처리에 실패한 구매건은 무시한다.
            }
        }

        // 3. 서버에서 새로 조회한다.
        if (!processingPurchases.isEmpty()) {
            iapPurchases = queryActivatedPurchases(includeInactive);
        }

        Logger.d("GoogleIapTask", "Activated purchases query was successful: " + iapPurchases);

        // The audit entry is written only when at least one purchase is found.
        if (!iapPurchases.isEmpty()) {
            AuditEvent event = AuditEvent.builder()
                    .purchases(iapPurchases)
                    .build();
            logAuditEvent("QUERY_ACTIVATED_PURCHASES",
                    "Activated purchases query was successful(" + iapPurchases.size() + " purchases).",
                    event);
        }

        return iapPurchases;
    }
}
