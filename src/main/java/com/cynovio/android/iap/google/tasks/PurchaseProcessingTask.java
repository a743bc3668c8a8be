/*
 * Shared base for tasks that take a Google Play purchase through acknowledgement, server
 * verification and, for consumables, a status change and consumption. processPurchase works out a
 * Transaction when none is given, then runs those steps in that order. resolveTransaction builds
 * the Transaction either from the reservation profile carried in the purchase's account
 * identifiers or from the product's store details. Subclasses call processPurchase and may pass
 * null so the Transaction is resolved here.
 */
package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.TransactionFactory;

import org.json.JSONException;

import app.util.StringUtils;

abstract class PurchaseProcessingTask<T> extends BaseGoogleIapTask<T> {

    PurchaseProcessingTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount account) {
        super(store, taskName, account);
    }

    @VisibleForTesting
    PurchaseProcessingTask(@NonNull GoogleStoreService store, @NonNull String taskName, @Nullable GoogleIapAccount account, @NonNull AuditLogger logger) {
        super(store, taskName, account, logger);
    }

    // 1. 구글에 승인(Acknowledge)
    // 2. 서버에 구매 정보 검증 요청
    // 3. 소모성 아이템이면 구글에 소모(Consume)
    @WorkerThread
    @NonNull
    IapPurchase processPurchase(@NonNull Purchase purchase, @Nullable Transaction transaction) throws IapException {
        // resolveTransaction may query product details, so a caller that already holds a
        // Transaction avoids that lookup by passing it in.
        if (transaction == null) {
            transaction = resolveTransaction(purchase);
        }

        String type = transaction.getProductType();
        // The match ignores case, so "consumable" also counts. Any other type, null included, is
        // treated as non-consumable, because equalsIgnoreCase(null) is false.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(type);
        // Runs before any Google or server call, so if it throws, the purchase is left untouched.
        checkProductId(type);

        // 승인되지 않은 구매건이면 구글에 Acknowledge를 요청한다.
        if (!purchase.isAcknowledged()) {
            // Purchases that are already acknowledged skip this step. A failure here is swallowed,
            // so verification below still runs.
            try {
                acknowledgePurchase(purchase);
            } catch (IapException ignored) {
                // Acknowledge 작업의 실패는 무시한다.
            }
        }

        // 서버에 구매 정보 검증을 요청한다.
        IapPurchase iapPurchase;
        try {
            iapPurchase = verifyPurchase(purchase, transaction);
        } catch (IapException e) {
            int code = e.getResult().getCode();
            // A consumable that the server rejects with code 105 or 106 is still consumed before
            // the original exception is rethrown. For example, code 105 on a consumable gives
            // consume then throw, while 105 on any other type only throws. If consumePurchase
            // itself throws, that exception replaces e.
            if ((code == 105 || code == 106) && isConsumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        // 소모성 아이템 구매건이면 구글에 Consume 작업을 호출한다. The status change comes first.
        if (isConsumable) {
            // If changePurchaseStatus throws, consumePurchase is never reached and no purchase is
            // returned.
            changePurchaseStatus(iapPurchase);
            consumePurchase(purchase);
        }
        return iapPurchase;
    }

    /**
     * A purchase made through a reservation carries the reservation's profile in its account
     * identifiers. One without them is verified with the product's current price.
     */
    @VisibleForTesting
    @WorkerThread
    @NonNull
    Transaction resolveTransaction(@NonNull Purchase purchase) throws IapException {
        // Read up front because both the reserved path and the product lookup need it.
        String productId = getProductIdFromPurchase(purchase);
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // The reserved path needs both identifiers non-empty. If either is missing or empty, the
        // purchase goes straight to the product lookup below.
        if (accountIdentifiers != null
                && !StringUtils.isNullOrEmpty(accountIdentifiers.getObfuscatedAccountId())
                && !StringUtils.isNullOrEmpty(accountIdentifiers.getObfuscatedProfileId())) {
            try {
                // A profile that fails to decode is audited; resolution falls back to the product.
                IapProfile profile = IapProfile.decode(accountIdentifiers.getObfuscatedProfileId());
                return TransactionFactory.newReservedBuilder(profile)
                        .setProductId(productId)
                        .setObfuscatedAccountId(accountIdentifiers.getObfuscatedAccountId())
                        .build();
            } catch (JSONException | IllegalArgumentException e) {
                // The decode failure is recorded as a failure audit with the purchase attached. No
                // exception is thrown; control falls through to the product lookup.
                logFailureAudit("PROCESS_PURCHASE", IapExceptions.fromNetworkError(e),
                        AuditRecord.builder().setGooglePurchase(purchase).build());
            }
        }

        // On this path the product type, price and currency come from the queried ProductDetails
        // and the profile from requireUserProfile. The reserved builder above sets only the
        // product id and account id.
        ProductDetails item = queryPurchaseItem(productId);
        return TransactionFactory.newUnreservedBuilder(requireUserProfile())
                .setProductType(item.getProductType())
                .setProductId(item.getProductId())
                .setPriceAmountMicros(item.getPriceAmountMicros())
                .setPriceCurrencyCode(item.getPriceCurrencyCode())
                .build();
    }
}
