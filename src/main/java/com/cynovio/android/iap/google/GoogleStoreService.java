/*
 * Declares the Google Play billing operations the store client offers on top of IapService. It
 * also holds a package-level builder that validates settings and creates GoogleIapClientImpl, and
 * a value type pairing a billing Purchase with its Transaction. A listener interface receives an
 * IapResult with an optional list of those pairs. Query, acknowledge, consume and verify calls are
 * marked for worker threads and report failures as IapException. startConnection is marked for the
 * UI thread and reports through a callback.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapService;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.transaction.ReservedTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import java.util.function.Predicate;
import app.util.Preconditions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link GoogleIapClientImpl} 의 인터페이스
 */
public interface GoogleStoreService extends IapService {
    /**
     * Query calls are annotated for worker threads and return a non-null result or throw
     * IapException instead of using callbacks.
     */
    @WorkerThread
    @NonNull
    SkuDetails querySkuDetails(@NonNull String purchaseType, @NonNull String productId) throws IapException;

    @WorkerThread
    @NonNull
    List<SkuDetails> querySkuDetailsList(@NonNull String purchaseType, @NonNull List<String> productIds) throws IapException;

    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String purchaseType) throws IapException;

    /**
     * Unlike the queries, this declares no checked exception and returns nothing, so its outcome
     * does not come back to the caller. It takes SkuDetails such as querySkuDetails returns, plus
     * a ReservedTransaction.
     */
    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails skuDetails, @NonNull ReservedTransaction reservation);

    @WorkerThread
    @NonNull
    List<Purchase> queryPurchaseHistory(@NonNull String purchaseType, @NonNull Predicate<Purchase> rejectHandler) throws IapException;

    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException;

    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException;

    @WorkerThread
    @NonNull
    IapPurchase verifyPurchaseWithPrice(@NonNull Purchase purchase, @NonNull String productName,
                                      float price, @NonNull String priceCurrencyCode, @NonNull String organizationTransactionId) throws IapException;

    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull String organizationTransactionId, @NonNull String orderProductNo) throws IapException;

    String getPurchaseType();

    /**
     * The only call marked for the UI thread; its outcome arrives through the SetupCallback rather
     * than a return value.
     */
    @UiThread
    void startConnection(@NonNull IapService.SetupCallback callback);

    @NonNull
    String getAppKey();

    /**
     * Unlike CynoVioIapConfiguration.Builder, the service zone has no default here, so
     * setServiceZone must be called before build.
     */
    final class Builder {
        @Nullable
        private String appKey;
        @Nullable
        private PurchasesUpdatedListener listener;
        @Nullable
        private ServiceZone serviceZone;
        @NonNull
        private final Context context;

        /**
         * The constructor and setters are package-private. The context is stored but not checked
         * by build.
         */
        Builder(@NonNull Context context) {
            this.context = context;
        }

        GoogleStoreService.Builder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        GoogleStoreService.Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        GoogleStoreService.Builder setServiceZone(@Nullable ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Checks run in order: app key, then service zone, then listener, so the first missing
         * value decides which failure is raised. An empty app key fails like a null one.
         */
        GoogleStoreService build() {
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            Preconditions.checkNotNull(listener, "Purchase updated listener cannot be null.");

            return new GoogleIapClientImpl(context, appKey, serviceZone, listener);
        }
    }

    /**
     * 거래내용
     */
    final class UpdatedPurchase {
        /**
         * Either the Purchase or the Transaction may be null, so readers must check both getters.
         */
        @Nullable
        private final Transaction transaction;

        @Nullable
        private final Purchase purchase;

        UpdatedPurchase(@Nullable Purchase purchase, @Nullable Transaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        /**
         * 영수증을 반환합니다.
         *
         * @return 영수증
         */
        @Nullable
        public Purchase getPurchase() {
            return purchase;
        }

        /**
         * 거래내용을 반환합니다.
         *
         * @return 거래내용
         */
        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        /**
         * putOpt skips null values, so a missing Purchase or Transaction is left out of the JSON
         * instead of appearing as null.
         */
        @NonNull
        JSONObject toJsonObject() throws JSONException {
            return new JSONObject()
                    .putOpt("Transaction", transaction)
                    .putOpt("Purchase", purchase);
        }

        /**
         * Returns null when building the JSON fails; toString then prints "UpdatedPurchase: null".
         */
        @Nullable
        String toJsonPretty() {
            try {
                return toJsonObject().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Nullable
        String toJsonCompact() {
            try {
                return toJsonObject().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return "UpdatedPurchase: " + toJsonPretty();
        }
    }

    /**
     * The list may be null, so implementations must handle a missing list apart from an empty one.
     */
    interface PurchasesUpdatedListener {
        /**
         * 상품 리스트 갱신 후 호출되는 콜백.
         *
         * @param result       결과.
         * @param purchaseList 상품 리스트.
         */
        void onPurchasesUpdated(@NonNull IapResult result, @Nullable List<UpdatedPurchase> purchaseList);
    }
}
