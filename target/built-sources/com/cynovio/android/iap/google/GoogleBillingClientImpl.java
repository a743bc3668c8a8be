package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cynovio.android.PushEnvironment;
import com.cynovio.android.iap.BaseStoreService;
import com.cynovio.android.iap.IapErrorCode;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseRequest;
import com.cynovio.android.iap.google.billing.BillingClient;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.google.billing.BillingResults;
import com.cynovio.android.iap.google.transaction.PendingTransaction;
import com.cynovio.android.iap.mobill.MobillConfiguration;
import com.cynovio.android.iap.mobill.PurchaseVerificationRequest;
import com.cynovio.android.iap.mobill.SubscriptionVerificationRequest;

import predicate.PurchaseFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.LocaleUtils;
import utils.Preconditions;
import utils.StringUtils;
import utils.ThreadUtils;

import app.telephony.TelephonyInfo;

import billingutils.PurchaseUtils;

/**
 * 구글 결제 클라이언트 구현 클래스
 */
class GoogleBillingClientImpl
        extends BaseStoreService
        implements GoogleBillingClient, com.cynovio.android.iap.google.PurchasesUpdatedListener {
    private static final String TAG = "GoogleIapClientImpl";
    /**
     * Only these three types count as supported in isFeatureSupported and getFeatures.
     * NON_CONSUMABLE and NON_RENEWABLE, which IapProfile knows, are not in this list.
     */
    private static final String[] PRODUCT_TYPES = {
            "CONSUMABLE",
            "AUTO_RENEWABLE",
            "CONSUMABLE_AUTO_RENEWABLE"
    };

    /**
     * Guards purchasing and pendingTransaction, which are changed together under it so a store
     * callback never sees one without the other.
     */
    @NonNull
    private final Object lock = new Object();
    @NonNull
    private final BillingClient billingClient;
    @NonNull
    private final PurchasesUpdatedListener listener;
    private boolean purchasing = false;
    @Nullable
    private PendingTransaction pendingTransaction = null;

    GoogleBillingClientImpl(@NonNull Context context, @NonNull MobillConfiguration configuration,
                            @NonNull BillingClient billingClient,
                            @NonNull PurchasesUpdatedListener listener) {
        super(context, configuration);
        this.billingClient = billingClient;
        // Registers this object so store results reach onPurchasesUpdated, which forwards them to
        // listener.
        billingClient.setPurchasesUpdatedListener(this);

        this.listener = listener;
    }

    public GoogleBillingClientImpl(@NonNull Context context, @NonNull String appKey,
                                   @NonNull PushEnvironment serviceZone,
                                   @NonNull PurchasesUpdatedListener listener) {
        this(
            context, createConfig(context, appKey, serviceZone),
            new BillingClient.Builder(context).build(), listener
        );
    }

    @NonNull
    public static MobillConfiguration createConfig(@NonNull Context context,
                                                   @NonNull String appKey,
                                                   @NonNull PushEnvironment serviceZone) {
        MobillConfiguration configuration =
            new MobillConfiguration.MobillConfigurationBuilder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setStoreCode("GG")
                .build();

        String countryCode = getCountryCode(context);
        // Any country other than KR or JP, including the "ZZ" fallback, marks the store as
        // overseas. The comparison ignores case.
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            // KR, JP가 아닌 경우 해외 결제로 처리한다.
            configuration.setOverseasStore(true);
        }
        return configuration;
    }

    @NonNull
    private static String getCountryCode(@NonNull Context context) {
        // SIM country takes precedence over locale; an empty value from either source falls
        // through to the next one.
        String simCountryIso = TelephonyInfo.getSimCountryIso(context);
        if (!StringUtils.isEmpty(simCountryIso)) {
            return simCountryIso;
        }
        String countryCode = LocaleUtils.getCountryCode();
        if (!StringUtils.isEmpty(countryCode)) {
            return countryCode;
        }

        // Fallback when neither source yields a code; createConfig then treats the device as
        // overseas.
        return "ZZ";
    }

    private void notifyListener(@NonNull final IapPurchaseRequest error,
                                @Nullable final List<UpdatedPurchase> purchases) {
        // Always posted to the main thread, so the listener runs later and outside any lock held
        // by the caller.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(error, purchases);
            }
        });
    }

    private static boolean matchesTransaction(
            @NonNull com.android.billingclient.api.Purchase purchase,
            @NonNull PendingTransaction pendingTransaction) {
        // A purchase without account identifiers never matches a pending transaction.
        AccountIdentifiers accountIdentifiers = purchase.a();

        if (accountIdentifiers != null) {
            return pendingTransaction.matchesObfuscatedAccountId(
                accountIdentifiers.b()
            );
        }

        return false;
    }

    private static boolean isTransactionPurchase(@NonNull Purchase purchase,
                                                 @Nullable PendingTransaction pendingTransaction) {
        // With no pending transaction there is no waiting flow, so no purchase is tied to one.
        if (pendingTransaction == null) {
            return false;
        }

        List<String> skus = purchase.g();

        // 보류 중인 결제 등은 트랜젝션으로 처리하지 않습니다.
        if (purchase.n() || PurchaseUtils.isPending(purchase)) {
            return false;
        }

        // sku가 정확히 1개이고 대기 중인 트랜젝션의 상품과 같은 경우만 트랜젝션으로 처리합니다.
        if (skus.size() != 1 || !skus.get(0).equals(pendingTransaction.getProductId())) {
            return false;
        }

        return matchesTransaction(purchase, pendingTransaction);
    }

    @NonNull
    @Override
    public IapPurchase verifyPurchase(@NonNull com.android.billingclient.api.Purchase purchase,
                                      @NonNull String sku, @NonNull String payload)
        throws IapException {
        return getSubscription(PurchaseVerificationRequest.builder()
            .setSku(sku)
            .setPayload(payload)
            .setOrderId(purchase.d())
            .setPurchaseToken(purchase.l())
            .build()
        );
    }

    @NonNull
    @Override
    public IapPurchase verifyPurchaseSubscription(@NonNull Purchase purchase,
                                                  @NonNull String sku, float price,
                                                  @NonNull String currency,
                                                  @NonNull String deviceId)
        throws IapException {
        // Calls the no-argument getCountryCode(), not the static getCountryCode(Context) above.
        return getPurchase(SubscriptionVerificationRequest.builder()
            .setSku(sku)
            .setOrderId(purchase.d())
            .setPurchaseToken(purchase.l())
            .setPrice(price)
            .setCurrency(currency)
            .setDeviceId(deviceId)
            .setCountryCode(getCountryCode())
            .build()
        );
    }

    /**
     * 구글 결제 진행 상태 업데이트 리스너
     *
     * @param billingResult 구글 결제 결과
     * @param purchases     결제 목록
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                   @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        // Runs for every purchase update from the store, not only for flows started by
        // launchPurchaseFlow, and every call ends the pending flow.
        synchronized (lock) {
            // 이전에 구글 결제를 위해 시작한 데이터
            PendingTransaction finishedTransaction = getPendingTransaction();
            boolean success = BillingResults.isSuccess(billingResult);
            List<UpdatedPurchase> updatedPurchases = null;

            // Example: a success with two purchases, one matching the pending product and account,
            // gives two entries, and only that one carries the transaction. A success with a null
            // list sends null.
            if (success && purchases != null) {
                updatedPurchases = new ArrayList<>();

                // 명시된 결과가 성공이고, 데이터가 모두 존재하는 경우에만 결과 변환
                for (com.android.billingclient.api.Purchase nativePurchase : purchases) {
                    if (isTransactionPurchase(nativePurchase, finishedTransaction)) {
                        updatedPurchases.add(new UpdatedPurchase(nativePurchase, finishedTransaction));
                    } else {
                        updatedPurchases.add(new UpdatedPurchase(nativePurchase, null));
                    }
                }
            } else if (!success) {
                // Failure always yields exactly one entry; its transaction is null if no flow was
                // pending.
                updatedPurchases = new ArrayList<>();
                // 실패한 경우 트랜젝션만 담아 반환
                updatedPurchases.add(new UpdatedPurchase(null, finishedTransaction));
            }

            // Reset on every callback so a new launchPurchaseFlow can start. Without it, every
            // later request would be rejected as already in progress.
            setPendingTransaction(null);
            purchasing = false;

            notifyListener(
                BillingErrorMapper.fromBillingResult(billingResult), updatedPurchases
            );
        }
    }


    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull String productType, @NonNull List<String> skus)
        throws IapException {
        // Blocks until the billing client answers, so calling from the main thread fails fast
        // here.
        Preconditions.checkNotMainThread();

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
            .setSkusList(skus)
            .setType(productType)
            .build();

        try {
            return billingClient.querySkuDetails(params);
        } catch (BillingException e) {
            throw GoogleIapExceptions.fromBillingException(e);
        } catch (InterruptedException e) {
            // An interruption while waiting surfaces as an IapException.
            throw IapExceptions.fromThrowable(e);
        }
    }

    @Override
    @MainThread
    public void setListener(@NonNull final Listener storeListener) {
        Preconditions.checkMainThread();

        // Each call starts billing setup again. The setup result, success or failure, is passed to
        // storeListener.
        billingClient.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull BillingResult billingResult) {
                storeListener.onPurchasesUpdated(BillingErrorMapper.fromBillingResult(billingResult));
            }
        });
    }

    @VisibleForTesting
    void setPendingTransaction(@Nullable PendingTransaction pendingTransaction) {
        this.pendingTransaction = pendingTransaction;
    }

    @VisibleForTesting
    @Nullable
    PendingTransaction getPendingTransaction() {
        return pendingTransaction;
    }

    @MainThread
    @Override
    public void dispose() {
        Preconditions.checkMainThread();

        // Flow state is reset under the lock; the billing client is disposed only after the lock
        // is released.
        synchronized (lock) {
            purchasing = false;

            setPendingTransaction(null);
        }

        billingClient.dispose();
    }

    @Override
    @WorkerThread
    @NonNull
    public List<com.android.billingclient.api.Purchase> queryPurchases(@NonNull String productType)
        throws IapException {
        Preconditions.checkNotMainThread();

        try {
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw GoogleIapExceptions.fromBillingException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    @Override
    public String getBillingVersion() {
        return billingClient.getVersion();
    }

    @Override
    @WorkerThread
    @NonNull
    public SkuDetails querySkuDetail(@NonNull String productType, @NonNull String sku)
        throws IapException {
        Preconditions.checkNotMainThread();

        // Matching ignores case. An empty or non-matching result throws not-found with the
        // requested sku.
        List<SkuDetails> skuDetails = querySkuDetails(productType, Collections.singletonList(sku));
        for (SkuDetails skuDetail : skuDetails) {
            if (sku.equalsIgnoreCase(skuDetail.n())) {
                return skuDetail;
            }
        }

        throw IapExceptions.fromNotFound(sku);
    }

    @Override
    @WorkerThread
    public void consumePurchase(@NonNull com.android.billingclient.api.Purchase purchase)
        throws IapException {
        // Blocks until the store answers; store errors become IapException.
        Preconditions.checkNotMainThread();

        ConsumeParams params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.j())
            .build();

        try {
            billingClient.consumePurchase(params);
        } catch (BillingException e) {
            throw GoogleIapExceptions.fromBillingException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    @Override
    @WorkerThread
    public void acknowledgePurchase(@NonNull com.android.billingclient.api.Purchase purchase)
        throws IapException {
        // Same blocking and error mapping as consumePurchase.
        Preconditions.checkNotMainThread();

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.j())
            .build();

        try {
            billingClient.acknowledgePurchase(params);
        } catch (BillingException e) {
            throw GoogleIapExceptions.fromBillingException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    @Override
    @WorkerThread
    @NonNull
    public List<com.android.billingclient.api.Purchase> queryPurchasesFiltered(
        @NonNull String productType, @NonNull PurchaseFilter<Purchase> filter)
        throws IapException {
        Preconditions.checkNotMainThread();

        // Keeps the store's order and returns a new list, which is empty when nothing passes the
        // filter.
        List<Purchase> filteredPurchases = new ArrayList<>();
        List<Purchase> purchases = queryPurchases(productType);

        for (Purchase purchase : purchases) {
            if (filter.test(purchase)) {
                filteredPurchases.add(purchase);
            }
        }

        return filteredPurchases;
    }

    @Override
    public boolean isFeatureSupported(@NonNull String feature) {
        // Matching ignores case, so "consumable" also counts as supported.
        for (String productType : PRODUCT_TYPES) {
            if (productType.equalsIgnoreCase(feature)) {
                return true;
            }
        }

        return false;
    }

    @NonNull
    @Override
    public String[] getFeatures() {
        return PRODUCT_TYPES;
    }

    @Override
    @WorkerThread
    public void launchPurchaseFlow(@NonNull final Activity activity,
                                   @NonNull SkuDetails skuDetails,
                                   @NonNull PendingTransaction transaction) {
        Preconditions.checkNotMainThread();

        synchronized (lock) {

            // 결제가 중첩 요청된 경우
            if (purchasing) {
                // A second request while one is in flight is reported to the listener with null
                // purchases. The first flow's state is left untouched.
                notifyListener(IapErrorCode.PURCHASE_IN_PROGRESS, null);
                return;
            }

            // State is set before the flow launches so the store callback can match its result
            // against this transaction.
            setPendingTransaction(transaction);
            purchasing = true;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .c(transaction.getObfuscatedAccountId())
            .d(transaction.getObfuscatedProfileId())
            .build();

        billingClient.launchBillingFlow(activity, flowParams);
    }
}
