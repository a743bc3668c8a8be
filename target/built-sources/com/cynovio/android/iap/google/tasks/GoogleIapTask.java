package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapOrder;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseRequest;
import com.cynovio.android.iap.IapReprocessResult;
import com.cynovio.android.iap.IapServiceBase;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.Logger2;
import com.cynovio.android.iap.StoreProduct;
import com.cynovio.android.iap.StoreService;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.audit.AuditData;
import com.cynovio.android.iap.google.audit.GoogleAuditLogger;
import com.cynovio.android.iap.google.transaction.GoogleTransaction;
import com.cynovio.android.iap.google.transaction.GoogleTransactionParams;
import com.cynovio.android.iap.google.transaction.LegacyTransactionParams;
import com.cynovio.android.iap.google.transaction.PurchaseTransactions;
import com.cynovio.android.iap.mobill.ActivatedPurchasesRequest;
import com.cynovio.android.iap.mobill.ChangePurchaseStatusRequest;
import com.cynovio.android.iap.mobill.ConsumablePurchasesRequest;
import com.cynovio.android.iap.mobill.ProductsRequest;
import com.cynovio.android.iap.mobill.PurchaseEventRequest;
import com.cynovio.android.iap.mobill.ReservePurchaseRequest;
import com.cynovio.android.iap.mobill.SubscriptionsStatusRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import billingutil.PurchaseUtils;
import common.StringUtils;
import conversion.ValueFormats;

/**
 * Base for Google billing tasks. Each service call here is wrapped so that a failure is written to
 * Logger2 and to the auditor, tagged with this task's id and user, and the same exception is then
 * rethrown.
 */
abstract class GoogleIapTask<T> extends IapTask<T> {
    public static final String TAG = "GoogleIapTask";

    @NonNull
    private final String taskId;
    @NonNull
    private final GoogleBillingClient service;
    @Nullable
    private final IapAccount user;
    @NonNull
    private final GoogleAuditLogger auditor;

    /**
     * Builds the auditor from the same service the task calls.
     */
    GoogleIapTask(@NonNull GoogleBillingClient service, @NonNull String id, @Nullable IapAccount user) {
        this(service, id, user, GoogleAuditLogger.create(service));
    }

    /**
     * Lets tests inject the auditor.
     */
    @VisibleForTesting
    GoogleIapTask(@NonNull GoogleBillingClient service, @NonNull String id, @Nullable IapAccount user,
             @NonNull GoogleAuditLogger auditor) {
        this.service = service;
        this.taskId = id;
        this.user = user;
        this.auditor = auditor;
    }

    @Nullable
    private String getUserId() {
        return user != null ? user.getAccountId() : null;
    }

    /**
     * Only checks that an account object exists. Unlike requireUserId, an empty account id passes.
     */
    @NonNull
    IapAccount requireUser() throws IapException {
        if (user == null) {
            //  사용자 식별자가 누락된 경우
            final IapException e = IapExceptions.MISSING_USER_ID;
            logError("CHECK_USER_ID", e);
            throw e;
        }
        return user;
    }

    @NonNull
    IapProductDetails createPurchaseRequest(@NonNull IapProduct product,
                              @NonNull SkuDetails skuDetails) throws IapException {
        // Zero and negative values both reject the product, so toProductDetails is reached only
        // with a positive value.
        if (skuDetails.l() <= 0) {
            //  구매 가능한 상품이 아닙니다.
            throw IapExceptions.PRODUCT_NOT_PURCHASABLE;
        }

        return PurchaseUtils.toProductDetails(product, skuDetails);
    }

    /**
     * Activation is checked before type support, so an inactive product is reported as inactive
     * even if its type is also unsupported.
     */
    void validateProduct(@NonNull IapProduct product) throws IapException {
        checkResponse(product);
        // The product type, not the id, is what gets checked against the service's supported list.
        checkProductId(product.getProductType());
    }

    private void checkResponse(@NonNull IapProduct product) throws IapException {
        if (!product.isActivated()) {
            final IapException e = IapExceptions.inactiveProduct(product.getProductId());
            logErrorWithAudit("CHECK_PRODUCT", 
                    e, AuditData.builder()
                            .setProduct(product).build());
            throw e;
        }
    }

    void checkProductId(@NonNull String productType) throws IapException {
        if (!isValidProductId(productType)) {
            // `productType`가 잘못된 경우
            final IapException e = IapExceptions.unsupportedProduct(productType);
            logError("CHECK_PRODUCT", e);
            throw e;
        }
    }

    boolean isValidProductId(@NonNull String productId) {
        return service.isSupportedProduct(productId);
    }

    @NonNull
    String getProductId(@NonNull Purchase purchase) throws IapException {
        try {
            return PurchaseUtils.getProductId(purchase);
        } catch (@NonNull IapException e) {
            logErrorWithAudit("CHECK_PRODUCT_ID_IN_PURCHASE",
                    e, AuditData.builder()
                            .setPurchase(purchase).build());
            throw e;
        }
    }

    /**
     * The failure has already been audited with the purchase attached inside getProductId, so
     * returning null here still leaves a record.
     */
    @Nullable
    String getProductIdOrNull(@NonNull Purchase purchase) {
        try {
            return getProductId(purchase);
        } catch (@NonNull IapException e) {
            return null;
        }
    }

    @VisibleForTesting
    @NonNull
    String getPurchaseToken(@NonNull Purchase purchase) throws IapException {
        return PurchaseUtils.getPurchaseToken(purchase);
    }

    @NonNull
    String[] getProductTypes() {
        return service.getProductTypes();
    }

    @NonNull
    String getAppKey() {
        return service.getAppKey();
    }

    /**
     * Both product queries request the non-detailed listing.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> queryProducts() throws IapException {
        final ProductsRequest request = ProductsRequest.builder()
                .setDetailed(false)
                .build();
        try {
            return service.queryProducts(request);
        } catch (@NonNull IapException e) {
            // 상품 조회에 실패한 경우
            Logger2.error(TAG, "Failed to query product list." + e);
            logError("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    IapProduct queryProduct(@NonNull String productId) throws IapException {
        final ProductsRequest request = ProductsRequest.builder()
                .setDetailed(false)
                .build();
        try {
            return service.queryProduct(request, productId);
        } catch (@NonNull IapException e) {
            // 상품 조회에 실패한 경우
            Logger2.error(TAG, "Failed to query product." + e);
            logErrorWithAudit("QUERY_PRODUCT", e, AuditData.builder()
                    .setProductId(productId)
                    .build());
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    SkuDetails queryProductDetails(@NonNull IapProduct product) throws IapException {
        try {
            return service.querySkuDetails(PurchaseUtils.toSkuType(product.getProductType()),
                    product.getProductId());
        } catch (@NonNull IapException e) {
            // 상품 상세 정보 조회에 실패한 경우
            Logger2.error(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    /**
     * The order matters because the product type from the first step picks the SKU type for the
     * second step. Each step logs its own failure under its own tag before rethrowing.
     */
    @WorkerThread
    @NonNull
    IapProductDetails queryPurchaseRequest(@NonNull String productId) throws IapException {
        final IapProduct product = queryProduct(productId);
        final SkuDetails skuDetails = queryProductDetails(product);
        return createPurchaseRequest(product, skuDetails);
    }

    @WorkerThread
    @NonNull
    List<SkuDetails> querySkuDetailsList(
            @NonNull String productType,
            @NonNull List<String> productIds
    ) throws IapException {
        try {
            return service.querySkuDetailsList(productType, productIds);
        } catch (@NonNull IapException e) {
            // 상품 상세 정보 조회에 실패한 경우
            Logger2.error(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    /**
     * The user id is required before any request is built, so a missing id never reaches the
     * service.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> queryActivatedPurchases(boolean verify) throws IapException {
        final String userId = requireUserId();
        final ActivatedPurchasesRequest request = new ActivatedPurchasesRequest.Builder()
                .setUserId(userId)
                .setVerify(verify)
                .build();

        try {
            return service.queryActivatedPurchases(request);
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to query activated purchases: " + e);
            logError("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    List<IapPurchase> queryConsumablePurchases(boolean verify) throws IapException {
        final String userId = requireUserId();
        final ConsumablePurchasesRequest request = new ConsumablePurchasesRequest.Builder()
                .setVerify(verify)
                .setUserId(userId)
                .build();

        try {
            return service.queryConsumablePurchases(request);
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to query consumable purchases: " + e);
            logError("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    List<StoreProduct> querySubscriptionsStatus(boolean verify) throws IapException {
        final String userId = requireUserId();
        final SubscriptionsStatusRequest request = SubscriptionsStatusRequest.builder()
                .setUserId(userId)
                .setVerify(verify)
                .build();

        try {
            return service.querySubscriptionsStatus(request);
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to query subscriptions status: " + e);
            logError("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        try {
            return service.queryPurchases(productType);
        } catch (@NonNull IapException e) {
            // 구매 내역 조회에 실패한 경우
            Logger2.error(TAG, "Failed to query purchases: " + e);
            logError("QUERY_PURCHASES", e);
            throw e;
        }
    }

    /**
     * The returned id is discarded; this is called only for the check and its CHECK_USER_ID log.
     */
    void ensureUserId() throws IapException {
        requireUserId();
    }

    /**
     * The purchasability check in createPurchaseRequest runs before the reservation, so a product
     * that fails it is never reserved. That rejection is thrown without an audit entry.
     */
    @WorkerThread
    @NonNull
    IapOrder reservePurchase(
            @NonNull IapProduct product,
            @NonNull SkuDetails details,
            @NonNull String obfuscatedAccountId,
            @Nullable String obfuscatedProfileId,
            @Nullable Map<String, String> options) throws IapException {
        return reservePurchaseItem(createPurchaseRequest(product, details),
                obfuscatedAccountId,
                obfuscatedProfileId,
                options);
    }

    /**
     * Fails both when there is no account and when its id is null or empty. The failure is logged
     * under CHECK_USER_ID before throwing.
     */
    @AnyThread
    @NonNull
    String requireUserId() throws IapException {
        String userId = getUserId();
        if (StringUtils.isNullOrEmpty(userId)) {
            //  사용자 식별자가 누락된 경우
            final IapException e = IapExceptions.MISSING_USER_ID;
            logError("CHECK_USER_ID", e);
            throw e;
        }
        return userId;
    }

    @VisibleForTesting
    @WorkerThread
    @NonNull
    IapOrder reservePurchaseItem(
            @NonNull IapProductDetails request,
            @NonNull String obfuscatedAccountId,
            @Nullable String obfuscatedProfileId,
            @Nullable Map<String, String> options) throws IapException {
        // Checked before the try block, so a missing id is logged only under CHECK_USER_ID and
        // never as a RESERVE_PURCHASE failure.
        final String userId = requireUserId();
        try {
            final ReservePurchaseRequest reserveRequest = ReservePurchaseRequest.builder()
                    .setProductId(request.getProductId())
                    .setProductType(request.getProductType())
                    .setPrice(ValueFormats.format(request.getPrice()))
                    .setCurrency(request.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setObfuscatedProfileId(obfuscatedProfileId)
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .setOptions(options)
                    .build();

            // A reservation that succeeds on the server is returned even if the RESERVED event
            // below cannot be sent, because event sending swallows its own errors.
            final IapOrder order = service.reservePurchase(reserveRequest);

            // Success is written to Logger2 and the auditor first, then the RESERVED event is sent
            // with the order's token.
            Logger2.debug(TAG, "Purchase reservation was successful: " + request.getProductId());
            logAuditEvent("RESERVE_PURCHASE", "Purchase reservation was successful.",
                    AuditData.builder().setOrder(order).build());
            logPurchaseReserved(order);
            return order;

        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to reserve purchase." + e);
            logErrorWithAudit("RESERVE_PURCHASE", e, AuditData.builder()
                    .setProductDetails(request).build());
            throw e;
        }
    }

    /**
     * The LAUNCH_PURCHASE audit entry is written before anything can fail, so every attempt is
     * recorded. Only JSONException is converted and gets a PURCHASING fail event. An IapException
     * from requireUser or launchBillingFlow propagates with no PURCHASING event.
     */
    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull SkuDetails skuDetails,
                            @NonNull IapOrder order) throws IapException {
        final AuditData audit = AuditData.builder().setOrder(order).build();
        logAuditEvent("LAUNCH_PURCHASE",
                "Launch purchase flow(" + skuDetails.n() + ").",
                audit);

        // Read once so the success and fail events both carry the same token.
        final String purchaseToken = order.getPurchaseToken();
        try {
            final GoogleTransactionParams params = PurchaseTransactions.builder(IapProfile.builder()
                            .setPaymentSeq(order.getPaymentSeq())
                            .setPurchaseToken(order.getPurchaseToken())
                            .build()
                    )
                    .setAccessToken(order.getAccessToken())
                    .setObfuscatedAccountId(requireUser().getObfuscatedAccountId())
                    .build();
            service.launchBillingFlow(activity, skuDetails, params);
            // This marks only that launchBillingFlow returned without throwing.
            logPurchasingSuccess(purchaseToken);

        } catch (@NonNull JSONException e) {
            final IapException ex = IapExceptions.fromJsonException(e);
            logErrorWithAudit("LAUNCH_PURCHASE", ex, audit);
            logPurchasingFailure(purchaseToken);
            throw ex;
        }
    }

    /**
     * Only the payment sequence and access token from params reach the service. A success also
     * sends a VERIFIED success event after the audit entry.
     */
    @VisibleForTesting
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase,
                               @NonNull GoogleTransactionParams params) throws IapException {
        final AuditData audit = AuditData.builder().setPurchase(purchase).build();
        try {
            final IapPurchase result = service.verifyPurchase(purchase, params.getPaymentSeq(),
                    params.getAccessToken());
            Logger2.debug(TAG, "Purchase verification was successful: " + purchase);
            logAuditEvent("VERIFY_PURCHASE", "Purchase verification was successful.", audit);
            logVerifySuccess(purchase);
            return result;
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to verify purchase: " + e);
            logErrorWithAudit("VERIFY_PURCHASE", e, audit);
            logVerifyFailure(purchase);
            throw e;
        }
    }

    @WorkerThread
    @NonNull
    IapPurchase verifyTransaction(@NonNull Purchase purchase,
                                  @NonNull GoogleTransaction transaction) throws IapException {
        // GoogleTransactionParams is tested first, then LegacyTransactionParams. Any other
        // GoogleTransaction subtype raises an unchecked IllegalStateException that is not written
        // to the auditor.
        if (transaction instanceof GoogleTransactionParams) {
            return verifyPurchase(purchase, (GoogleTransactionParams) transaction);
        }
        if (!(transaction instanceof LegacyTransactionParams)) {
            throw new IllegalStateException("Transaction could not be processed.");
        }
        return verifyLegacyPurchase(purchase, (LegacyTransactionParams) transaction);
    }

    /**
     * Unlike verifyPurchase, this path writes only audit entries and sends no VERIFIED purchase
     * event, on success or failure.
     */
    @VisibleForTesting
    @WorkerThread
    @NonNull
    IapPurchase verifyLegacyPurchase(@NonNull Purchase purchase,
                                     @NonNull LegacyTransactionParams params) throws IapException {
        final AuditData audit = AuditData.builder().setPurchase(purchase).build();
        try {
            final IapPurchase result = service.verifyLegacyPurchase(purchase, params.getPaymentSeq(),
                    ValueFormats.format(params.getPrice()), params.getCurrency(), params.getAccessToken());
            Logger2.debug(TAG, "Purchase verification was successful: " + purchase);
            logAuditEvent("VERIFY_PURCHASE", "Purchase verification was successful.", audit);
            return result;
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to verify purchase: " + e);
            logErrorWithAudit("VERIFY_PURCHASE", e, audit);
            throw e;
        }
    }

    void logEvent(@NonNull String tag, @NonNull String message) {
        auditor.logEvent(taskId, tag, message, user);
    }

    /**
     * nullToEmpty keeps the audit message non-null when the exception carries no message.
     */
    private void logError(@NonNull String tag, @NonNull IapException e) {
        auditor.logError(taskId, tag, StringUtils.nullToEmpty(e.getMessage()), user, e);
    }

    /**
     * Takes an explicit message so event-logging failures can describe the event that was lost.
     */
    void logEventError(@NonNull String tag, @NonNull String message, @NonNull IapException e) {
        auditor.logError(taskId, tag, message, user, e);
    }

    void logErrorWithAudit(
            @NonNull String tag,
            @NonNull IapException e,
            @NonNull AuditData audit
    ) {
        auditor.logErrorWithData(taskId, tag, StringUtils.nullToEmpty(e.getMessage()), user, e,
                audit);
    }

    void logAuditEvent(
            @NonNull String tag,
            @NonNull String message,
            @NonNull AuditData audit
    ) {
        auditor.logEventWithData(taskId, tag, message, user, audit);
    }

    @WorkerThread
    void logPurchaseCanceled(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "STORE", "PURCHASED", "canceled");
    }

    @WorkerThread
    void logPurchasePending(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "pending");
    }

    @WorkerThread
    void logPurchasingSuccess(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "STORE", "PURCHASING", "success");
    }

    @WorkerThread
    void logPurchasingFailure(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "STORE", "PURCHASING", "fail");
    }

    @WorkerThread
    void logPurchaseSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "success");
    }

    @WorkerThread
    void logPurchasedFailureEvent(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "PURCHASED", "fail");
    }

    @WorkerThread
    void logPurchasedFailure(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "STORE", "PURCHASED", "fail");
    }

    @WorkerThread
    void logConsumeFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "fail");
    }

    @WorkerThread
    void logVerifyFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "VERIFIED", "fail");
    }

    @WorkerThread
    void logStatusChangeFailed(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "SDK", "STATUS_CHANGED", "fail");
    }

    @WorkerThread
    void logAcknowledgeFailure(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "fail");
    }

    @WorkerThread
    void logReprocessStart(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "REPROCESS", "start");
    }

    @WorkerThread
    void logVerifySuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "VERIFIED", "success");
    }

    @WorkerThread
    void logReprocessEnd(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "SDK", "REPROCESS", "end");
    }

    @WorkerThread
    void logConsumeSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "CONSUMED", "success");
    }

    @WorkerThread
    void logPurchaseReserved(@NonNull IapOrder order) {
        logStatusEvent(order.getPurchaseToken(), "SDK", "RESERVED", "success");
    }

    /**
     * Purchases matched by PurchaseUtils.shouldSkipEventLog produce no event at all. A failed
     * token lookup is caught here too, so this method never throws IapException. That failure is
     * audited twice, once by getPurchaseToken's own handling and once as LOG_PURCHASE_EVENT.
     */
    @WorkerThread
    void logPurchaseEvent(@NonNull Purchase purchase,
                          @NonNull String source,
                          @NonNull String status,
                          @NonNull String result) {
        if (PurchaseUtils.shouldSkipEventLog(purchase)) {
            return;
        } else {
            try {
                recordPurchaseEvent(getPurchaseToken(purchase), source, status, result,
                        purchase.d());
            } catch (@NonNull IapException e) {
                // PurchaseEvent 로그 적재에 실패해도 예외를 발생시키지 않고 로그로 남깁니다.
                final String message =
                        "Failed to log purchase event.(" + status + ", " + result + ")";
                Logger2.error(TAG, message + ": " + e);
                logEventError("LOG_PURCHASE_EVENT", message, e);
            }
        }


    }

    /**
     * For callers that hold only a token; the detail is always null.
     */
    @WorkerThread
    void logStatusEvent(
            @NonNull String purchaseToken,
            @NonNull String source,
            @NonNull String status,
            @NonNull String result
    ) {
        recordPurchaseEvent(purchaseToken, source, status, result, null);
    }

    /**
     * Never throws IapException. A failed send is written to Logger2 and the auditor under
     * LOG_PURCHASE_EVENT, so event logging cannot abort a purchase step. The description leaves
     * out the result; for source "SDK" and status "VERIFIED" it reads "[SDK] Updated purchase
     * transaction state VERIFIED".
     */
    @WorkerThread
    void recordPurchaseEvent(
            @NonNull String purchaseToken,
            @NonNull String source,
            @NonNull String status,
            @NonNull String result,
            @Nullable String detail
    ) {
        final String description = String.format(
                "[%s] Updated purchase transaction state %s", source, status);
        final PurchaseEventRequest eventRequest = PurchaseEventRequest.builder()
                .setStoreCode("GG")
                .setSystemType("CLIENT")
                .setPurchaseToken(purchaseToken)
                .setStatus(status)
                .setResult(result)
                .setDescription(description)
                .setDetail(detail)
                .setTimestamp(System.currentTimeMillis())
                .build();
        try {
            service.sendPurchaseEvent(eventRequest);
        } catch (@NonNull IapException e) {
            // PurchaseEvent 로그 적재에 실패해도 예외를 발생시키지 않고 로그로 남깁니다.
            final String message = "Failed to log purchase event." + "(" + purchaseToken + ", " + status + ", " + result + ")";
            Logger2.error(TAG, message + ": " + e);
            logEventError("LOG_PURCHASE_EVENT", message, e);
        }
    }

    /**
     * The listener is always called, on success and on failure. A failed result is wrapped in an
     * IapException only so it can be audited under SETUP; it is not thrown.
     */
    @UiThread
    void startBillingSetup(@NonNull IapServiceBase.SetupListener listener) {
        service.startSetup(new StoreService.Listener() {
            @Override
            public void onPurchasesUpdated(@NonNull IapPurchaseRequest result) {
                if (result.isSuccess()) {
                    Logger2.info(TAG, "Billing setup was successful.");
                } else {
                    Logger2.error(TAG, "Failed to billing setup: " + result);
                    final IapException e = new IapException(result);
                    logError("SETUP", e);
                }
                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * The status sent is always VERIFY_COMPLETED, keyed by the purchase's payment id.
     */
    @WorkerThread
    void changePurchaseStatus(@NonNull IapPurchase purchase) throws IapException {
        final AuditData audit = AuditData.builder()
                .setIapPurchase(purchase).build();
        final ChangePurchaseStatusRequest request = ChangePurchaseStatusRequest.builder()
                .setPaymentId(purchase.getPaymentId())
                .setStatus("VERIFY_COMPLETED")
                .build();

        final String purchaseToken = purchase.getPurchaseToken();
        // Callers cannot tell a failure with result code 104 from a success, since both return
        // normally. The audit entry and the STATUS_CHANGED fail event are still written before the
        // check.
        try {
            service.changePurchaseStatus(request);
            Logger2.debug(TAG, "Purchase status changing was successful: " + purchase.getPaymentSeq());
            logAuditEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", audit);
            logStatusChangeSuccess(purchaseToken);
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to change purchase status: " + e);
            logErrorWithAudit("CHANGE_PURCHASE_STATUS", e, audit);
            logStatusChangeFailed(purchaseToken);
            // Result code 104 is not rethrown.
            if (e.getResult().getCode() == 104) {
                return;
            }
            throw e;
        }
    }

    @WorkerThread
    void logStatusChangeSuccess(@NonNull String purchaseToken) {
        logStatusEvent(purchaseToken, "SDK", "STATUS_CHANGED", "success");
    }

    /**
     * The purchase is logged to Logger2 by g() only on success. On failure the audit entry and the
     * ACKNOWLEDGED fail event are both written before rethrowing.
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        final AuditData audit = AuditData.builder()
                .setPurchase(purchase).build();
        try {
            service.acknowledgePurchase(purchase);
            Logger2.debug(TAG, "Purchase acknowledgement was successful: " + purchase.g());
            logAuditEvent("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", audit);
            logAcknowledgeSuccess(purchase);
        } catch (@NonNull IapException e) {
            // Android 시스템에 결제 승인을 요청하는데 실패한 경우
            Logger2.error(TAG, "Failed to acknowledge purchase: " + e);
            logErrorWithAudit("ACKNOWLEDGE_PURCHASE", e, audit);
            logAcknowledgeFailure(purchase);
            throw e;
        }
    }

    @WorkerThread
    void logAcknowledgeSuccess(@NonNull Purchase purchase) {
        logPurchaseEvent(purchase, "STORE", "ACKNOWLEDGED", "success");
    }

    /**
     * Same pattern as acknowledgement: audit entry plus a CONSUMED success or fail event, with the
     * original exception rethrown.
     */
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException {
        final AuditData audit = AuditData.builder()
                .setPurchase(purchase).build();
        try {
            service.consumePurchase(purchase);
            Logger2.debug(TAG, "Purchase consumption was successful: " + purchase.g());
            logAuditEvent("CONSUME_PURCHASE", "Purchase consumption was successful.", audit);
            logConsumeSuccess(purchase);
        } catch (@NonNull IapException e) {
            Logger2.error(TAG, "Failed to consume purchase: " + e);
            logErrorWithAudit("CONSUME_PURCHASE", e, audit);
            logConsumeFailure(purchase);
            throw e;
        }
    }

    /**
     * The inner class shares this task's service and user.
     */
    GoogleIapTask<T>.LegacyPurchasesTask createLegacyPurchasesTask() {
        return new LegacyPurchasesTask();
    }

    class LegacyPurchasesTask {

        /**
         * Each call builds a new task under the fixed id REPROCESS_LEGACY_PURCHASES, not this
         * task's id.
         */
        IapTask<List<IapReprocessResult>> queryLegacyPurchases() {
            return new LegacyPurchasesReprocessingTask(service,
                    "REPROCESS_LEGACY_PURCHASES", user);
        }
    }

}
