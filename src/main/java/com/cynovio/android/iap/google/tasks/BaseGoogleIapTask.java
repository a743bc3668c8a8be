/*
 * Wraps a GoogleStoreService and an AuditLogger into worker-thread helpers that concrete purchase
 * tasks call. They query products and purchases, reserve a purchase, launch the billing flow,
 * verify, acknowledge or consume it, and change its status. Most store calls sit in a try/catch
 * that writes a debug line and an audit error tagged with a command name, then rethrows the same
 * IapException. Purchase steps also go through recordPurchaseEvent, which builds a PaymentLog
 * keyed by payment sequence and hands it to the store; a failure there is only audited. The store,
 * appId, requester and auditor are fixed at construction and shared by every call, and
 * user-dependent calls fail through requireUserId when there is no usable requester.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapClient.ResultCallback;
import com.cynovio.android.iap.IapService.SetupCallback;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.PurchaseException;
import com.cynovio.android.iap.Reservation;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;
import com.cynovio.android.iap.google.transaction.TransactionFactory;
import com.cynovio.android.iap.google.transaction.UnreservedTransaction;
import com.cynovio.android.iap.mobill.ActivationInfo;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductPrice;
import com.cynovio.android.iap.mobill.PurchaseStatusRequest;
import com.cynovio.android.iap.mobill.SubscriptionQuery;
import com.cynovio.android.iap.mobill.UserLookup;
import com.cynovio.android.iap.mobill.UserQuery;

import app.billing.BillingUtils;
import pricing.PriceUtils;
import app.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The type parameter is only forwarded to IapTask; no helper here produces a T itself.
 */
abstract class BaseGoogleIapTask<T> extends IapTask<T> {
    public static final String TAG = "GoogleIapTask";

    /**
     * Every query, purchase step and payment log goes through this one store instance, so each
     * call made by a task talks to the same connection.
     */
    @NonNull
    private final GoogleStoreService store;
    @NonNull
    private final AuditLogger auditor;
    @NonNull
    private final String appId;

    /**
     * May be null; calls that need a user id or account then raise SERVICE_UNAVAILABLE instead of
     * reaching the store.
     */
    @Nullable
    private final GoogleIapAccount requester;

    /**
     * Lets the audit logger be supplied directly, so audit output can be checked without building
     * one from the store.
     */
    @VisibleForTesting
    BaseGoogleIapTask(@NonNull GoogleStoreService store,
                      @NonNull String appId,
                      @Nullable GoogleIapAccount requester,
                      @NonNull AuditLogger auditor) {
        this.store = store;
        this.appId = appId;
        this.requester = requester;
        this.auditor = auditor;
    }

    BaseGoogleIapTask(@NonNull GoogleStoreService store,
                      @NonNull String appId,
                      @Nullable GoogleIapAccount requester) {
        // Builds the audit logger from the same store the task uses.
        this(store, appId, requester, AuditLogger.create(store));
    }


    @Nullable
    private String getUserId() {
        // Null when there is no requester; callers that need a real id go through requireUserId,
        // which also rejects an empty string.
        return (requester != null) ? requester.getAccountId() : null;
    }

    /**
     * An unactivated product is turned into a signature error that carries the product id, audited
     * with the whole product, then thrown.
     */
    private void checkResult(@NonNull IapProduct product) throws IapException {
        if (!product.isActivated()) {
            IapException error = IapExceptions.fromSignatureError(product.getProductId());
            logFailureAudit("CHECK_PRODUCT", error, AuditRecord.builder().setProduct(product).build());
            throw error;
        }
    }

    /**
     * A null exception message is recorded as an empty string, so the auditor always receives a
     * non-null message.
     */
    private void logFailure(@NonNull String command, @NonNull IapException error) {
        auditor.logError(appId, command, StringUtils.nullToEmpty(error.getMessage()), requester, error);
    }

    /**
     * On success the audit entry is written before the CONSUMED payment log; on failure both the
     * audit error and the CONSUMED fail log are written before the exception is rethrown to the
     * caller.
     */
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchaseItem) throws IapException {
        AuditRecord audit = AuditRecord.builder().setGooglePurchase(purchaseItem).build();
        try {
            store.consumePurchase(purchaseItem);
            IapLog.verbose(TAG, "Purchase consumption was successful: " + purchaseItem.getProducts());
            logSuccessEvent("CONSUME_PURCHASE", "Purchase consumption was successful.", audit);
            logConsumeSuccess(purchaseItem);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to consume purchase: " + e);
            logFailureAudit("CONSUME_PURCHASE", e, audit);
            logConsumeFailure(purchaseItem);
            throw e;
        }
    }

    /**
     * The activation check runs first, so an unactivated product fails with the signature error
     * before the product type is passed to checkProductId.
     */
    void verifyProduct(@NonNull IapProduct product) throws IapException {
        checkResult(product);
        checkProductId(product.getProductType());
    }

    boolean isProductIdValid(@NonNull String productId) {
        // The decision rests entirely on the store's isFeatureSupported answer for the given
        // string.
        return store.isFeatureSupported(productId);
    }


    @WorkerThread
    @NonNull
    SkuDetails queryProductDetails(@NonNull IapProduct product) throws IapException {
        try {
            return store.querySkuDetails(BillingUtils.toProductType(product.getProductType()), product.getProductId());
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    @Nullable
    String findProductId(@NonNull Purchase purchase) {
        try {
            return getProductIdFromPurchase(purchase);
        } catch (IapException e) {
            return null;
        }
    }

    @WorkerThread
    @NonNull
    List<IapSubscriptionStatus> querySubscriptionsStatus(boolean includeExpiredSubs) throws IapException {
        String userId = requireUserId();
        SubscriptionQuery query = SubscriptionQuery.builder()
                .setUserId(userId)
                .setIncludeExpiredSubscriptions(includeExpiredSubs)
                .build();
        try {
            return store.getSubscriptions(query);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query subscriptions status: " + e);
            logFailure("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    /**
     * Like the other log helpers here, this only fixes the source, state and outcome labels passed
     * to the payment log; the sequence comes straight from the caller.
     */
    @WorkerThread
    void logStatusChangeFailure(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "SDK", "STATUS_CHANGED", "fail");
    }

    @NonNull
    String[] getSupportedProductTypes() {
        return store.getFeatures();
    }

    @WorkerThread
    void logAcknowledgeFailure(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "ACKNOWLEDGED", "fail");
    }

    @WorkerThread
    void logStatusChangeSuccess(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "SDK", "STATUS_CHANGED", "success");
    }

    /**
     * Each call returns a new inner factory bound to this task, so tasks it creates share this
     * task's store and requester.
     */
    BaseGoogleIapTask<T>.ReprocessLegacyTaskFactory getReprocessTaskFactory() {
        return new ReprocessLegacyTaskFactory();
    }

    @WorkerThread
    void logAcknowledgeSuccess(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "ACKNOWLEDGED", "success");
    }

    @WorkerThread
    void logPurchaseFlowFailure(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "STORE", "PURCHASING", "fail");
    }

    @WorkerThread
    @NonNull
    List<IapProduct> queryProducts() throws IapException {
        ActivationInfo info = ActivationInfo.builder()
                .setActivated(false)
                .build();

        try {
            return store.fetchProducts(info);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product list." + e);
            logFailure("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    @NonNull
    ProductDetails buildProductItem(@NonNull IapProduct product, @NonNull SkuDetails skuDetails) throws IapException {
        if (skuDetails.getPriceAmountMicros() <= 0) {
            throw IapExceptions.ILLEGAL_ARGUMENT;
        }

        return BillingUtils.createProduct(product, skuDetails);
    }

    @NonNull
    GoogleIapAccount requireUserProfile() throws IapException {
        if (requester == null) {
            IapException error = IapExceptions.SERVICE_UNAVAILABLE;
            logFailure("CHECK_USER_ID", error);
            throw error;
        }
        return requester;
    }

    @WorkerThread
    void logConsumeSuccess(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "CONSUMED", "success");
    }

    @WorkerThread
    void logPurchaseCanceled(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "STORE", "PURCHASED", "canceled");
    }

    @VisibleForTesting
    @NonNull
    String requireUserId() throws IapException {
        final String userId = getUserId();
        if (StringUtils.isNullOrEmpty(userId)) {
            IapException error = IapExceptions.SERVICE_UNAVAILABLE;
            logFailure("CHECK_USER_ID", error);
            throw error;
        }
        return userId;
    }

    @WorkerThread
    void logReprocessEnd(@NonNull Purchase item) {
        logPurchaseState(item, "SDK", "REPROCESS", "end");
    }

    @WorkerThread
    void logPurchaseFailure(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "STORE", "PURCHASED", "fail");
    }

    @WorkerThread
    @NonNull
    List<SkuDetails> queryProductDetailsList(@NonNull String productType, @NonNull List<String> productIds) throws IapException {
        try {
            return store.querySkuDetailsList(productType, productIds);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product details list." + e);
            logFailure("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    @WorkerThread
    void logVerifyFailure(@NonNull Purchase item) {
        logPurchaseState(item, "SDK", "VERIFIED", "fail");
    }

    @WorkerThread
    @NonNull
    List<IapPurchase> queryActivatedPurchases(boolean withHistory) throws IapException {
        final String userId = requireUserId();
        UserQuery query = new UserQuery.UserQueryBuilder()
                .setUserId(userId)
                .setIncludeDetails(withHistory)
                .build();
        try {
            return store.getActivePurchases(query);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query activated purchases: " + e);
            logFailure("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    /**
     * Runs only for the check and its audit side effect; the returned id is discarded.
     */
    void checkUserId() throws IapException {
        requireUserId();
    }

    @WorkerThread
    void logVerifySuccess(@NonNull Purchase item) {
        logPurchaseState(item, "SDK", "VERIFIED", "success");
    }

    @VisibleForTesting
    @NonNull
    String getPurchaseIdentifier(@NonNull Purchase purchase) throws IapException {
        return BillingUtils.getObfuscatedAccountId(purchase);
    }

    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails productDetails, @NonNull Reservation reservation) throws IapException {
        AuditRecord audit = AuditRecord.builder().setReservation(reservation).build();
        logSuccessEvent("LAUNCH_PURCHASE", "Launch purchase flow(" + productDetails.getSku() + ").", audit);

        String paymentSeq = reservation.getPaymentSequence();
        try {
            ReservedTransaction t = TransactionFactory.newReservedBuilder(IapProfile.builder()
                            .setProductType(reservation.getProductType())
                            .setSequence(reservation.getPaymentSequence())
                            .build())
                    .setProductId(reservation.getProductId())
                    .setObfuscatedAccountId(requireUserProfile().getObfuscatedAccountId())
                    .build();
            store.launchPurchaseFlow(activity, productDetails, t);

            // Reached only after the store accepted the launch call, so the PURCHASING success
            // entry marks the start of the flow, not a completed payment.
            logPurchaseFlowSuccess(paymentSeq);
        } catch (JSONException e) {
            IapException error = IapExceptions.fromNetworkError(e);
            logFailureAudit("LAUNCH_PURCHASE", error, audit);
            logPurchaseFlowFailure(paymentSeq);
            throw error;
        }
    }

    @NonNull
    String getProductIdFromPurchase(@NonNull Purchase purchase) throws IapException {
        try {
            return BillingUtils.getSingleProductId(purchase);
        } catch (IapException e) {
            logFailureAudit("CHECK_PRODUCT_ID_IN_PURCHASE", e, AuditRecord.builder().setGooglePurchase(purchase).build());
            throw e;
        }
    }

    @WorkerThread
    void logPurchaseFlowSuccess(@NonNull String paymentSeq) {
        logPurchaseStateChange(paymentSeq, "STORE", "PURCHASING", "success");
    }

    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchaseItem) throws IapException {
        final AuditRecord audit = AuditRecord.builder().setGooglePurchase(purchaseItem).build();
        try {
            store.acknowledgePurchase(purchaseItem);

            IapLog.verbose(TAG, "Purchase acknowledgement was successful: " + purchaseItem.getProducts());
            logSuccessEvent("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", audit);
            logAcknowledgeSuccess(purchaseItem);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to acknowledge purchase: " + e);
            logFailureAudit("ACKNOWLEDGE_PURCHASE", e, audit);
            logAcknowledgeFailure(purchaseItem);
            throw e;
        }
    }

    @WorkerThread
    void recordPurchaseEvent(@NonNull String paymentSeq, @NonNull String db,
                             @NonNull String status, @NonNull String event, @Nullable String purchaseToken) {
        final String message = String.format("[%s] Updated purchase transaction state %s", db, status);
        PaymentLog paymentLog = PaymentLog.builder()
                .setMarketId("GG")
                .setCategory("CLIENT")
                .setPaymentSeq(paymentSeq)
                .setStatus(status)
                .setStepCode(event)
                .setMessage(message)
                .setPayload(purchaseToken)
                .setOccurredTime(System.currentTimeMillis())
                .build();
        try {
            store.consume(paymentLog);
        } catch (IapException e) {
            String logMessage = "Failed to log purchase event.(" + paymentSeq + ", " + status + ", " + event + ")";
            IapLog.debug(TAG, logMessage + ": " + e);
            logErrorEvent("LOG_PURCHASE_EVENT", logMessage, e);
        }
    }

    @WorkerThread
    void logPurchaseItemFailure(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "PURCHASED", "fail");
    }

    @WorkerThread
    void logPurchasePending(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "PURCHASED", "pending");
    }

    @WorkerThread
    void logPurchaseSucceeded(@NonNull Purchase item) {
        logPurchaseState(item, "STORE", "PURCHASED", "success");
    }

    @VisibleForTesting
    @WorkerThread
    @NonNull
    IapPurchase verifySubscriptionPurchase(@NonNull Purchase purchaseItem, @NonNull UnreservedTransaction t) throws IapException {
        final AuditRecord audit = AuditRecord.builder().setGooglePurchase(purchaseItem).build();
        try {
            IapPurchase purchase = store.verifyPurchaseWithPrice(purchaseItem, t.getProductId(), PriceUtils.microsToPrice(t.getPriceAmountMicros()), t.getPriceCurrencyCode(), t.getUserId());

            IapLog.verbose(TAG, "Purchase verification was successful: " + purchaseItem);
            logSuccessEvent("VERIFY_PURCHASE", "Purchase verification was successful.", audit);
            return purchase;
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to verify purchase: " + e);
            logFailureAudit("VERIFY_PURCHASE", e, audit);
            throw e;
        }
    }

    /**
     * The detailed audit variant attaches the given record to the error; a null exception message
     * becomes an empty string as in logFailure.
     */
    void logFailureAudit(@NonNull String command, @NonNull IapException error, @NonNull AuditRecord audit) {
        auditor.logErrorDetail(appId, command, StringUtils.nullToEmpty(error.getMessage()), requester, error, audit);
    }

    void logEvent(@NonNull String command, @NonNull String message) {
        auditor.logInfo(appId, command, message, requester);
    }

    void logErrorEvent(@NonNull String command, @NonNull String message, @NonNull IapException error) {
        auditor.logError(appId, command, message, requester, error);
    }

    void logSuccessEvent(@NonNull String command, @NonNull String message, @NonNull AuditRecord audit) {
        auditor.logInfoDetail(appId, command, message, requester, audit);
    }

    @WorkerThread
    void logPurchaseStateChange(@NonNull String paymentSeq, @NonNull String db, @NonNull String status, @NonNull String event) {
        recordPurchaseEvent(paymentSeq, db, status, event, null);
    }

    @WorkerThread
    @NonNull
    IapProduct queryProduct(@NonNull String productId) throws IapException {
        ActivationInfo info = ActivationInfo.builder()
                .setActivated(false)
                .build();
        try {
            return store.getProduct(info, productId);
        } catch (IapException error) {
            IapLog.debug(TAG, "Failed to query product." + error);
            logFailureAudit("QUERY_PRODUCT", error, AuditRecord.builder().setProductId(productId).build());
            throw error;
        }
    }

    @VisibleForTesting
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchaseTransaction(@NonNull Purchase purchaseItem, @NonNull ReservedTransaction t) throws IapException {
        final AuditRecord audit = AuditRecord.builder().setGooglePurchase(purchaseItem).build();
        try {
            IapPurchase verifiedPurchase = store.verifyPurchase(purchaseItem, t.getPaymentSeq(), t.getProductId());

            IapLog.verbose(TAG, "Purchase verification was successful: " + purchaseItem);
            logSuccessEvent("VERIFY_PURCHASE", "Purchase verification was successful.", audit);
            logVerifySuccess(purchaseItem);

            return verifiedPurchase;
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to verify purchase: " + e);
            logFailureAudit("VERIFY_PURCHASE", e, audit);
            logVerifyFailure(purchaseItem);
            throw e;
        }
    }

    @WorkerThread
    void logReprocessStart(@NonNull Purchase item) {
        logPurchaseState(item, "SDK", "REPROCESS", "start");
    }

    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchaseItem, @NonNull Transaction t) throws IapException {
        if (t instanceof ReservedTransaction) {
            return verifyPurchaseTransaction(purchaseItem, (ReservedTransaction) t);
        }
        if (t instanceof UnreservedTransaction) {
            return verifySubscriptionPurchase(purchaseItem, (UnreservedTransaction) t);
        }

        throw new IllegalStateException("Transaction could not be processed.");
    }

    @WorkerThread
    void logPurchaseState(@NonNull Purchase purchase, @NonNull String db, @NonNull String status, @NonNull String event) {
        // validate.
        if (BillingUtils.isValidPurchase(purchase)) {
            return;
        }

        try {
            recordPurchaseEvent(getPurchaseIdentifier(purchase), db, status, event, purchase.getOriginalJson());
        } catch (IapException e) {
            String logMessage = "Failed to log purchase event.(" + status + ", " + event + ")";
            IapLog.debug(TAG, logMessage + ": " + e);
            logErrorEvent("LOG_PURCHASE_EVENT", logMessage, e);
        }
    }

    @WorkerThread
    void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        final AuditRecord audit = AuditRecord.builder().setPurchase(purchase).build();
        PurchaseStatusRequest request = PurchaseStatusRequest.builder()
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .build();
        String paymentSeq = purchase.getPaymentSequence();
        try {
            store.acknowledgePurchase(request);

            IapLog.verbose(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            logSuccessEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", audit);
            logStatusChangeSuccess(paymentSeq);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to change purchase status: " + e);
            logFailureAudit("CHANGE_PURCHASE_STATUS", e, audit);
            logStatusChangeFailure(paymentSeq);
            // A failure whose result code is 104 is audited and logged but not rethrown, so the
            // caller carries on as if the change succeeded; every other code is rethrown.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
        }
    }

    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        try {
            return store.queryPurchases(productType);
        } catch (IapException error) {
            IapLog.debug(TAG, "Failed to query purchases: " + error);
            logFailure("QUERY_PURCHASES", error);
            throw error;
        }
    }

    @VisibleForTesting
    @WorkerThread
    @NonNull
    Reservation reservePurchase(@NonNull ProductDetails item, @NonNull String countryCode, @Nullable String discountCode, @Nullable Map<String, String> customData) throws IapException {
        final String userId = requireUserId();
        try {
            ProductPrice purchaseItem = ProductPrice.builder()
                    .setProductId(item.getProductId())
                    .setProductType(item.getProductType())
                    .setPrice(PriceUtils.microsToPrice(item.getPriceAmountMicros()))
                    .setPriceCurrencyCode(item.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setDiscountCode(discountCode)
                    .setCountryCode(countryCode)
                    .setOptions(customData)
                    .build();
            Reservation reservation = store.purchase(purchaseItem);

            IapLog.verbose(TAG, "Purchase reservation was successful: " + item.getProductId());
            logSuccessEvent("RESERVE_PURCHASE", "Purchase reservation was successful.", AuditRecord.builder().setReservation(reservation).build());
            logReserveSuccess(reservation);

            return reservation;
        } catch (IapException error) {
            IapLog.debug(TAG, "Failed to reserve purchase." + error);
            logFailureAudit("RESERVE_PURCHASE", error, AuditRecord.builder().setProducts(java.util.Collections.singletonList(item)).build());
            throw error;
        }
    }

    @WorkerThread
    @NonNull
    ProductDetails queryPurchaseItem(@NonNull String productId) throws IapException {
        IapProduct product = queryProduct(productId);

        return buildProductItem(product, queryProductDetails(product));
    }

    @WorkerThread
    @NonNull
    Reservation reserveProductPurchase(@NonNull IapProduct product, @NonNull SkuDetails productDetails, @NonNull String countryCode, @Nullable String discountCode, @Nullable Map<String, String> customData) throws IapException {
        ProductDetails item = buildProductItem(product, productDetails);
        return reservePurchase(item, countryCode, discountCode, customData);
    }

    @WorkerThread
    void logConsumeFailure(@NonNull Purchase purchaseItem) {
        logPurchaseState(purchaseItem, "STORE", "CONSUMED", "fail");
    }

    @UiThread
    void setupBilling(@NonNull final ResultCallback callback) {
        store.startConnection(new SetupCallback() {
            @Override
            public void onSetupFinished(@NonNull IapResult result) {
                if (result.isSuccess()) {
                    IapLog.info(TAG, "Billing setup was successful.");
                } else {
                    IapLog.debug(TAG, "Failed to billing setup: " + result);
                    IapException error = new IapException(result);
                    logFailure("SETUP", error);
                }

                callback.onResult(result);
            }
        });
    }

    @WorkerThread
    void logReserveSuccess(@NonNull Reservation reservation) {
        // Uses the reservation's own payment sequence, so later purchase steps logged with the
        // same sequence can be matched to this entry.
        logPurchaseStateChange(reservation.getPaymentSequence(), "SDK", "RESERVED", "success");
    }

    @WorkerThread
    @NonNull
    List<IapPurchase> queryConsumablePurchases(boolean includeHistory) throws IapException {
        final String userId = requireUserId();
        UserLookup query = new UserLookup.UserLookupBuilder()
                .setIncludeHistory(includeHistory)
                .setUserId(userId)
                .build();
        try {
            return store.getPurchases(query);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query consumable purchases: " + e);
            logFailure("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    void checkProductId(@NonNull String productId) throws IapException {
        // An unsupported value is reported through IapExceptions.fromUnknown with that value and
        // audited before being thrown.
        if (!isProductIdValid(productId)) {
            final IapException error = IapExceptions.fromUnknown(productId);
            logFailure("CHECK_PRODUCT", error);
            throw error;
        }
    }

    @NonNull
    String getStoreName() {
        return store.getStoreCode();
    }

    /**
     * Being an inner class, it reads this task's store and requester when
     * createLegacyPurchasesTask builds the reprocess task.
     */
    class ReprocessLegacyTaskFactory {
        IapTask<List<PurchaseException>> createLegacyPurchasesTask() {
            return new LegacyPurchasesReprocessTask(store, "REPROCESS_LEGACY_PURCHASES", requester);
        }
    }
}
