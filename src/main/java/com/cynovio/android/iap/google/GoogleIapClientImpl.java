/*
 * Wraps the Google Play billing client for the IAP SDK. The query, acknowledge and consume methods
 * run on worker threads and call the blocking billing client; they turn a BillingException into an
 * IapException through BillingResultMapper, and they turn an interruption into one through
 * IapExceptions. A purchase starts in launchPurchaseFlow, which records a reserved transaction and
 * marks a flow in progress under a lock. The billing client's update callback, onPurchasesUpdated,
 * pairs the returned purchases with that transaction, clears the state and forwards the mapped
 * result on the main thread to the listener given at construction. Verification builds request
 * objects from the purchase data and passes them to the inherited AbstractIapService methods.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ConsumeParams;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.AbstractIapService;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultFactory;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.billing.BillingClient;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.google.billing.BillingResultHelper;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.mobill.MobillService;
import com.cynovio.android.iap.mobill.PurchaseRecord;
import com.cynovio.android.iap.mobill.PurchaseRequest;

import app.billing.BillingUtils;
import util.LocaleUtils;
import app.util.Preconditions;
import app.util.StringUtils;
import app.util.ThreadUtils;

import app.telephony.TelephonyInfo;

import java.util.function.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GoogleIapClientImpl extends AbstractIapService implements GoogleStoreService, com.android.billingclient.api.PurchasesUpdatedListener {

    private static final String TAG = "GoogleIapClientImpl";

    /**
     * The three product type names that isFeatureSupported accepts, compared ignoring case, and
     * that getFeatures returns.
     */
    private static final String[] PRODUCT_TYPES = new String[]{"CONSUMABLE", "AUTO_RENEWABLE", "CONSUMABLE_AUTO_RENEWABLE"};

    /**
     * Guards purchasing and transaction together, so the check-and-set in launchPurchaseFlow and
     * the resets in onPurchasesUpdated and dispose cannot interleave.
     */
    @NonNull
    private final Object lock = new Object();

    @NonNull
    private final BillingClient billingClient;

    @NonNull
    private final PurchasesUpdatedListener listener;

    /**
     * Set true when launchPurchaseFlow accepts a flow; only the billing callback or dispose sets
     * it back, and while it is true every further launch is refused.
     */
    private boolean purchasing = false;

    /**
     * Reservation for the flow in progress; the callback attaches it to matching purchases and
     * then clears it.
     */
    @Nullable
    private ReservedTransaction transaction = null;

    GoogleIapClientImpl(@NonNull Context context, @NonNull final MobillService mobillService,
                        @NonNull final BillingClient billingClient, @NonNull final PurchasesUpdatedListener listener) {
        super(context, mobillService);

        this.billingClient = billingClient;
        // Registers this object with the billing client, so purchase updates pass through
        // onPurchasesUpdated and are paired with the reservation before they reach the listener.
        this.billingClient.setPurchasesUpdatedListener(this);
        this.listener = listener;
    }

    @NonNull
    public static MobillService createConfig(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone) {
        // Settings come from the package name, app key and service zone, with a fixed store code.
        final MobillService mobillService = new MobillService.MobillServiceBuilder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setStoreCode("GG")
                .build();

        // Debug mode is switched on for every country code except KR and JP, compared ignoring
        // case; for example, a SIM country "us" sets debug, while "kr" keeps the value the builder
        // set.
        final String countryCode = getCountryCode(context);
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            mobillService.setDebug(true);
        }

        return mobillService;
    }

    @NonNull
    private static String getCountryCode(@NonNull Context context) {
        // Tries the SIM country first, then the default locale country, then "ZZ", so the result
        // is never null or empty; for example, with no SIM country and a locale without a country
        // it returns "ZZ".
        String countryCode = TelephonyInfo.getSimCountryIso(context);

        if (StringUtils.isNullOrEmpty(countryCode)) {
            countryCode = LocaleUtils.getDefaultCountryCode();
        }

        return StringUtils.isNullOrEmpty(countryCode) ? "ZZ" : countryCode;
    }

    /**
     * Posts the listener call to the main thread, whatever thread delivered the billing update or
     * the launch refusal.
     */
    private void notifyResult(@NonNull final IapResult result, @Nullable final List<UpdatedPurchase> purchases) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
    }

    /**
     * A purchase without account identifiers cannot be matched. Otherwise its profile id, which
     * launchPurchaseFlow set from the transaction's user id, is checked by
     * transaction.matchesPurchase.
     */
    private static boolean matchesTransaction(@NonNull Purchase purchase, @NonNull ReservedTransaction transaction) {
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return false;
        }

        return transaction.matchesPurchase(accountIdentifiers.getObfuscatedProfileId());
    }

    /**
     * With no reservation nothing belongs to a flow. Otherwise the purchase must meet every
     * condition below: it is not acknowledged, it holds exactly one product that equals the
     * reserved product id, and its profile matches.
     */
    private static boolean isTransactionPurchase(@NonNull Purchase purchase, @Nullable ReservedTransaction reservedTransaction) {
        if (reservedTransaction == null) {
            return false;
        }

        final List<String> productIds = purchase.getProducts();

        if (!purchase.isAcknowledged()
                && !BillingUtils.isValidPurchase(purchase)
                && productIds.size() == 1
                && productIds.get(0).equals(reservedTransaction.getProductId())) {
            return matchesTransaction(purchase, reservedTransaction);
        }

        return false;
    }

    /**
     * PurchasesUpdatedListener callback method.
     *
     * @param billingResult Return BillingResult object.
     * @param purchases     The list of purchase object.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Holds the lock for the whole update, so reading and clearing the reservation cannot race
        // a new launch.
        synchronized (lock) {
            final ReservedTransaction reservedTransaction = getTransaction();
            final boolean success = BillingResultHelper.isSuccess(billingResult);

            final List<UpdatedPurchase> updatedPurchases;

            // On success with a list, every purchase is reported, and only those matched to the
            // reservation carry it. For example, with a reservation for "gem100" and one
            // unacknowledged "gem100" purchase from the same profile, the list gets one
            // UpdatedPurchase holding that reservation.
            if (success && purchases != null) {
                updatedPurchases = new ArrayList<>();

                for (final Purchase purchase : purchases) {
                    if (isTransactionPurchase(purchase, reservedTransaction)) {
                        updatedPurchases.add(new UpdatedPurchase(purchase, reservedTransaction));
                    } else {
                        updatedPurchases.add(new UpdatedPurchase(purchase, null));
                    }
                }
            } else if (!success) {
                updatedPurchases = new ArrayList<>();
                updatedPurchases.add(new UpdatedPurchase(null, reservedTransaction));
            } else {
                // Success with a null list is passed on as null, not as an empty list.
                updatedPurchases = null;
            }

            // Cleared on every outcome, so the next launchPurchaseFlow is accepted; a second
            // callback for the same flow finds no reservation.
            setTransaction(null);
            purchasing = false;

            // The code and message come from BillingResponses via BillingResultMapper.
            notifyResult(BillingResultMapper.fromBillingResult(billingResult), updatedPurchases);
        }
    }

    @Override
    @WorkerThread
    @NonNull
    public List<SkuDetails> querySkuDetailsList(@NonNull String productType, @NonNull List<String> skuList) throws IapException {
        // This is a blocking call and is rejected on the main thread.
        Preconditions.checkNotOnMainThread();

        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(productType)
                .build();

        try {
            return this.billingClient.querySkuDetails(params);
        } catch (BillingException e) {
            // Billing errors keep their response code and debug message through
            // BillingResultMapper.
            throw GoogleExceptionMapper.toIapException(e);
        } catch (InterruptedException e) {
            // An interrupted wait is reported as an IapException rather than rethrown.
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Starts up store connection process.
     *
     * @param callback Reference of callback.
     */
    @Override
    @UiThread
    public void startConnection(@NonNull final IapService.SetupCallback callback) {
        Preconditions.checkOnMainThread();

        this.billingClient.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull BillingResult billingResult) {
                // Only maps the setup result for the callback; no connection state is kept here.
                callback.onSetupFinished(BillingResultMapper.fromBillingResult(billingResult));
            }
        });
    }

    /**
     * Saves the reference of in-app purchase transaction to launch the purchase flow.
     *
     * @param transaction the reference of reserved transaction.
     */
    @VisibleForTesting
    void setTransaction(@Nullable ReservedTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Gets the reference of reserved in-app purchase transaction reference.
     *
     * @return the reference of in-app purchase transaction.
     */
    @VisibleForTesting
    @Nullable
    ReservedTransaction getTransaction() {
        return transaction;
    }

    /**
     * Disposes all resources in this class.
     */
    @Override
    @UiThread
    public void dispose() {
        Preconditions.checkOnMainThread();

        // Resets the flow state under the lock before the billing client is released, so no stale
        // reservation survives dispose.
        synchronized (lock) {
            purchasing = false;
            setTransaction(null);
        }

        this.billingClient.dispose();
    }

    @Override
    @WorkerThread
    @NonNull
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        Preconditions.checkNotOnMainThread();

        try {
            return this.billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw GoogleExceptionMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    /**
     * Retrieves the purchase type of iap service.
     *
     * @return The purchase type of iap service.
     */

    @Override
    public String getPurchaseType() {
        // Reports the billing client's version string as the purchase type.
        return this.billingClient.getVersion();
    }

    @Override
    @WorkerThread
    @NonNull
    public SkuDetails querySkuDetails(@NonNull String productType, @NonNull String productId) throws IapException {
        Preconditions.checkNotOnMainThread();

        // Queries a one-element list and returns the entry whose SKU equals productId ignoring
        // case; if the store returns no such entry, for example an empty list for an unknown id,
        // product-not-found is thrown.
        final List<SkuDetails> skuDetailsList = querySkuDetailsList(productType, Collections.singletonList(productId));

        for (final SkuDetails skuDetails : skuDetailsList) {
            if (productId.equalsIgnoreCase(skuDetails.getSku())) {
                return skuDetails;
            }
        }

        throw IapExceptions.fromProductNotFound(productId);
    }

    @Override
    @WorkerThread
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        Preconditions.checkNotOnMainThread();

        // Acknowledging needs only the purchase token.
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        try {
            this.billingClient.acknowledgePurchase(params);
        } catch (BillingException e) {
            throw GoogleExceptionMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }

    @Override
    @WorkerThread
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        Preconditions.checkNotOnMainThread();

        // Consuming is also keyed only by the purchase token.
        final ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        try {
            this.billingClient.consumePurchase(params);
        } catch (BillingException e) {
            throw GoogleExceptionMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.fromThrowable(e);
        }
    }


    @Override
    @WorkerThread
    @NonNull
    public List<Purchase> queryPurchaseHistory(@NonNull String productType, @NonNull Predicate<Purchase> predicate) throws IapException {
        Preconditions.checkNotOnMainThread();

        // Keeps the order of queryPurchases and only the purchases the predicate accepts; it
        // returns an empty list when none match, and an IapException from the query propagates.
        final List<Purchase> purchases = new ArrayList<>();

        for (Purchase purchase : queryPurchases(productType)) {
            if (predicate.test(purchase)) {
                purchases.add(purchase);
            }
        }

        return purchases;
    }

    @Override
    public void addUpdateListener(@NonNull UpdateListener callback) {
        // Updates reach the PurchasesUpdatedListener given at creation; no other listener is kept.
    }

    @Override
    public boolean isFeatureSupported(@NonNull String productType) {
        // Matching ignores case, so "consumable" is supported.
        for (final String feature : PRODUCT_TYPES) {
            if (feature.equalsIgnoreCase(productType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    @NonNull
    public String[] getFeatures() {
        return PRODUCT_TYPES;
    }

    @Override
    @WorkerThread
    public void launchPurchaseFlow(@NonNull Activity activity, @NonNull final SkuDetails skuDetails, @NonNull final ReservedTransaction reservedTransaction) {
        Preconditions.checkNotOnMainThread();

        // The check and the set happen in one locked block. A launch while another is pending gets
        // PURCHASE_IN_PROGRESS with null purchases and leaves the existing reservation in place.
        synchronized (lock) {
            if (purchasing) {
                notifyResult(IapResultFactory.PURCHASE_IN_PROGRESS, null);
                return;
            }

            setTransaction(reservedTransaction);
            purchasing = true;
        }

        // The reservation's user id is sent as the profile id, which matchesTransaction later
        // compares; the params are built outside the lock.
        final BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(reservedTransaction.getObfuscatedAccountId())
                .setObfuscatedProfileId(reservedTransaction.getUserId())
                .build();
        // The outcome arrives asynchronously through onPurchasesUpdated, which is what clears
        // purchasing.
        this.billingClient.launchBillingFlow(activity, params);
    }

    @Override
    @NonNull
    public IapPurchase verifyPurchaseWithPrice(@NonNull Purchase purchase, @NonNull String productId, float price, @NonNull String priceCurrencyCode, @NonNull String userId) throws IapException {
        // Sends the purchase's original JSON and signature together with the product, user, price
        // and currency; the country code is looked up again on each call through getCountryCode.
        final PurchaseRequest request = PurchaseRequest.builder()
                .setProductId(productId)
                .setUserId(userId)
                .setPurchaseData(purchase.getOriginalJson())
                .setDiscountCode(purchase.getSignature())
                .setPrice(price)
                .setPriceCurrencyCode(priceCurrencyCode)
                .setCountryCode(getCountryCode(getContext()))
                .build();

        return getPurchase(request);
    }

    @Override
    @NonNull
    public IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull String paymentSeq, @NonNull String productId) throws IapException {
        // Builds a record from the payment sequence, product id, original JSON and signature, and
        // hands it to the inherited getSubscription.
        final PurchaseRecord request = PurchaseRecord.builder()
                .setPaymentSeq(paymentSeq)
                .setProductId(productId)
                .setPurchaseData(purchase.getOriginalJson())
                .setDeveloperPayload(purchase.getSignature())
                .build();
        return getSubscription(request);
    }

    public GoogleIapClientImpl(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone serviceZone,
                               @NonNull PurchasesUpdatedListener listener) {
        // Public entry point: the settings come from createConfig and a new billing client is
        // built for the given context.
        this(context, createConfig(context, appKey, serviceZone), new BillingClient.Builder(context).build(), listener);
    }

}
