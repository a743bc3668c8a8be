package com.cynovio.android.iap.google.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.Auditor;
import com.cynovio.android.iap.google.legacy.LegacyPayloadParser;
import com.cynovio.android.iap.google.payloads.InAppPayload;
import com.cynovio.android.iap.google.payloads.PayloadParser;
import com.cynovio.android.iap.google.payloads.PurchasePayload;
import com.cynovio.android.iap.google.payloads.SubscriptionPayload;
import com.cynovio.android.iap.google.transaction.InAppTransaction;
import com.cynovio.android.iap.google.transaction.PurchaseTransaction;
import com.cynovio.android.iap.google.transaction.SubscriptionTransaction;
import com.cynovio.android.iap.google.transaction.TransactionBuilder;

import org.json.JSONException;

import billingutil.BillingUtils;
import stringutil.StringUtils;

/**
 * Base for tasks that turn a Google purchase into a server-verified IapPurchase. It rebuilds the
 * purchase transaction from whatever account data the purchase carries, then runs the steps listed
 * on processPurchase.
 */
abstract class PurchaseProcessingTask<T> extends GoogleIapTask<T> {

    PurchaseProcessingTask(@NonNull GoogleBillingClient billingClient, @NonNull String taskName, @Nullable IapAccount account) {
        super(billingClient, taskName, account);
    }

    @VisibleForTesting
    PurchaseProcessingTask(@NonNull GoogleBillingClient billingClient, @NonNull String taskName, @Nullable IapAccount account, @NonNull Auditor auditor) {
        super(billingClient, taskName, account, auditor);
    }

    private void verifyPurchaseSignature(@NonNull Purchase purchase) throws IapException {
        if (BillingUtils.verifySignature(purchase)) {
            return;
        }

        // An invalid signature is audited and thrown. Nothing further is sent to Google or the
        // server for this purchase.
        IapException exception = IapExceptions.INVALID_PURCHASE_SIGNATURE;
        logErrorWithAudit("PROCESS_PURCHASE", exception,
                AuditEvent.builder()
                        .purchase(purchase)
                        .build());
        throw exception;
    }

    @VisibleForTesting
    @NonNull
    InAppTransaction buildInAppTransaction(@NonNull Purchase purchase, @NonNull InAppPayload payload) throws IapException {
        IapProfile profile;
        try {
            profile = IapProfile.builder()
                    .encodedProfile(payload.getProfile())
                    .sequence(payload.getSequence())
                    .build();
        } catch (JSONException e) {
            // A profile that cannot be parsed is reported as a network-error exception and audited
            // against the purchase.
            IapException iapException = IapExceptions.fromNetworkError(e);
            logErrorWithAudit("PROCESS_PURCHASE", iapException,
                    AuditEvent.builder()
                            .purchase(purchase)
                            .build());
            throw iapException;
        }

        String productId = getProductId(purchase);
        IapAccount account = IapAccount.create(payload.getAccountId());
        return TransactionBuilder.fromProfile(profile)
                .productId(productId)
                .obfuscatedAccountId(account.getObfuscatedAccountId())
                .build();
    }

    /**
     * Returns null for a payload that is neither in-app nor subscription, so resolveTransaction
     * falls back to a server lookup.
     */
    @VisibleForTesting
    @Nullable
    PurchaseTransaction buildTransactionByPayload(@NonNull Purchase purchase, @NonNull PurchasePayload payload) throws IapException {
        if (payload instanceof InAppPayload) {
            return buildInAppTransaction(purchase, (InAppPayload) payload);
        } else if (payload instanceof SubscriptionPayload) {
            return buildSubscriptionTransaction(purchase, (SubscriptionPayload) payload);
        }

        return null;
    }

    @VisibleForTesting
    @NonNull
    SubscriptionTransaction buildSubscriptionTransaction(@NonNull Purchase purchase, @NonNull SubscriptionPayload payload) throws IapException {
        String productId = getProductId(purchase);

        return TransactionBuilder.forAccount(IapAccount.create(payload.getAccountId()))
                .orderId(payload.getOrderId())
                .productId(productId)
                .purchaseTime(payload.getPurchaseTime())
                .expiryTime(payload.getExpiryTime())
                .build();
    }

    @VisibleForTesting
    @NonNull
    SubscriptionTransaction buildProductTransaction(@NonNull IapProductDetails productDetails) throws IapException {
        // Throws when no user is set, because the transaction is built for the current account
        // rather than for an account read from the purchase.
        IapAccount account = requireUser();
        return TransactionBuilder.forAccount(account)
                .orderId(productDetails.getOrderId())
                .productId(productDetails.getProductId())
                .purchaseTime(productDetails.getPurchaseTime())
                .expiryTime(productDetails.getExpiryTime())
                .build();
    }

    // 1. 영수증 검증
    // 2. 구글에 승인(Acknowledge)
    // 3. 서버에 구매 정보 검증 요청
    // 4. 소모성 아이템이면 구글에 소모(Consume)
    @WorkerThread
    @NonNull
    IapPurchase processPurchase(@NonNull Purchase purchase, @Nullable PurchaseTransaction transaction) throws IapException {
        // Callers that already hold a transaction pass it in. Otherwise it is rebuilt from the
        // purchase.
        if (transaction == null) {
            transaction = resolveTransaction(purchase);
        }

        String type = transaction.getType();
        // The comparison ignores case, so "consumable" also counts.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(type);

        checkProductId(type);

        // 영수증 검증: 영수증의 서명을 검증한다.
        verifyPurchaseSignature(purchase);

        // 승인되지 않은 구매건이면 구글에 Acknowledge를 요청한다.
        if (!purchase.n()) {
            // An acknowledge failure does not stop the flow. Server verification still runs.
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
            // For a consumable, codes 105 and 106 still trigger a consume before the original
            // exception is rethrown. If consumePurchase itself throws, its exception replaces the
            // original.
            int code = e.getError().getCode();
            // 소모성 아이템이 105 또는 106 에러로 실패하면 Consume 작업을 호출한다.
            if ((code == 105 ||
                    code == 106) &&
                    isConsumable) {
                consumePurchase(purchase);
            }
            throw e;
        }

        // 소모성 아이템 구매건이면 구글에 Consume 작업을 호출한다.
        if (isConsumable) {
            // The status change comes first. If changePurchaseStatus throws, the consume never
            // runs.
            changePurchaseStatus(iapPurchase);
            consumePurchase(purchase);
        }

        return iapPurchase;
    }

    /**
     * Tries the current payload format, then the legacy format. Only when both return null does it
     * query the server for purchase and expiry times and build a legacy payload from them.
     */
    @VisibleForTesting
    @WorkerThread
    @Nullable
    PurchasePayload extractPayload(@NonNull Purchase purchase) throws IapException {
        PurchasePayload payload;

        payload = PayloadParser.parse(purchase);
        if (payload != null) {
            return payload;
        }

        payload = LegacyPayloadParser.parse(purchase);
        if (payload != null) {
            return payload;
        }

        String productId = getProductId(purchase);
        IapProductDetails details = queryPurchaseRequest(productId);

        return LegacyPayloadParser.create(purchase, details.getPurchaseTime(), details.getExpiryTime());
    }

    /**
     * Resolution order is account identifiers, then payload, then a server query that builds the
     * transaction for the current user. The last step throws if no user is set.
     */
    @VisibleForTesting
    @WorkerThread
    @NonNull
    PurchaseTransaction resolveTransaction(@NonNull Purchase purchase) throws IapException {
        PurchaseTransaction transaction;

        transaction = parseAccountTransaction(purchase);
        if (transaction != null) {
            return transaction;
        }

        PurchasePayload payload = extractPayload(purchase);
        if (payload != null) {
            transaction = buildTransactionByPayload(purchase, payload);
            if (transaction != null) {
                return transaction;
            }
        }

        String productId = getProductId(purchase);
        IapProductDetails productDetails = queryPurchaseRequest(productId);

        return buildProductTransaction(productDetails);
    }

    @VisibleForTesting
    @Nullable
    InAppTransaction parseAccountTransaction(@NonNull Purchase purchase) throws IapException {
        // Null identifiers, or an empty value in either field, yield null so the next source is
        // tried.
        AccountIdentifiers accountIdentifiers = purchase.a();
        if (accountIdentifiers == null) {
            return null;
        }

        String obfuscatedAccountId = accountIdentifiers.a();
        String obfuscatedProfileId = accountIdentifiers.b();
        if (StringUtils.isEmpty(obfuscatedAccountId) || StringUtils.isEmpty(obfuscatedProfileId)) {
            return null;
        }

        IapProfile profile;
        try {
            // A profile that fails to decode is audited but not thrown. The method returns null
            // and resolution falls back to the payload.
            profile = IapProfile.decode(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            logErrorWithAudit("PROCESS_PURCHASE", IapExceptions.fromNetworkError(e),
                    AuditEvent.builder()
                            .purchase(purchase)
                            .build());
            return null;
        }

        String productId = getProductId(purchase);
        return TransactionBuilder.fromProfile(profile)
                .productId(productId)
                .obfuscatedAccountId(obfuscatedAccountId)
                .build();
    }
}
