package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.PushEnvironment;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapPurchaseRequest;
import com.cynovio.android.iap.StoreService;
import com.cynovio.android.iap.google.transaction.PendingTransaction;
import com.cynovio.android.iap.google.transaction.Transaction;

import predicate.PurchaseFilter;

import java.util.List;

import utils.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구글 결제 클라이언트
 */
public interface GoogleBillingClient extends StoreService {
    /**
     * 구글 결제 결과 인터페이스
     */
    interface PurchasesUpdatedListener {
        /**
         * 결과를 전달받습니다.
         *
         * @param error 구글 결제 요청 결과
         * @param updatedPurchases 구글 결제 결과
         */
        void onPurchasesUpdated(@NonNull IapPurchaseRequest error,
                                @Nullable List<UpdatedPurchase> updatedPurchases);
    }

    /**
     * 결제 취득 결과
     */
    final class UpdatedPurchase {
        /**
         * Null when the store reported a failure; the entry then carries only the transaction.
         */
        @Nullable
        private final com.android.billingclient.api.Purchase purchase;

        /**
         * Null when the purchase does not belong to the flow started by launchPurchaseFlow. Also
         * null on failure if no flow was pending.
         */
        @Nullable
        private final Transaction transaction;

        /**
         * Package-private, so instances are created only within this package.
         */
        UpdatedPurchase(@Nullable Purchase purchase, @Nullable Transaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        /**
         * 구글 결제 정보 조회
         *
         * @return 구글 결제 정보
         */
        @Nullable
        public Purchase getPurchase() {
            return purchase;
        }

        /**
         * Iap 결제 정보 조회
         *
         * @return Iap 결제 정보
         */
        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        @NonNull
        JSONObject toJson() throws JSONException {
            // putOpt skips null values, so a missing side is left out of the JSON rather than
            // written as null. With both null the result is an empty object.
            return new JSONObject()
                .putOpt("Transaction", transaction)
                .putOpt("Purchase", purchase);
        }

        @Nullable
        String toPrettyString() {
            try {
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Nullable
        String toCompactString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @NonNull
        @Override
        public String toString() {
            return "UpdatedPurchase: " + toPrettyString();
        }
    }

    /**
     * SKU 상세 정보 목록을 조회합니다.
     *
     * @param productType 상품 타입
     * @param skus 조회할 SKU 목록
     * @return SKU 상세 정보 목록
     * @throws IapException 예외 정보
     */
    @WorkerThread
    @NonNull
    List<SkuDetails> querySkuDetails(@NonNull String productType, @NonNull List<String> skus)
        throws IapException;

    /**
     * 입력된 결제 정보와 Sku 정보를 검증합니다.
     *
     * @param purchase 결제 정보
     * @param sku 상품의 식별자
     * @param payload 결제 시 개발사가 입력한 정보
     * @return 구글 결제 정보
     * @throws IapException 검증에 실패한 경우
     */

    @WorkerThread
    @NonNull
    IapPurchase verifyPurchase(@NonNull Purchase purchase, @NonNull String sku,
                               @NonNull String payload)
        throws IapException;

    /**
     * 입력된 구독 결제 정보와 Sku 정보를 검증합니다.
     *
     * @param purchase 결제 정보
     * @param sku 상품의 식별자
     * @param price 상품 가격
     * @param currency 상품 가격에 적용된 통화
     * @param deviceId 기기 식별자
     * @return 구글 결제 정보
     * @throws IapException 검증에 실패한 경우
     */
    @WorkerThread
    @NonNull
    IapPurchase verifyPurchaseSubscription(@NonNull Purchase purchase, @NonNull String sku,
                                           float price, @NonNull String currency,
                                           @NonNull String deviceId)
        throws IapException;

    /**
     * 결제 UI를 시작합니다.
     * 이 함수는 Thread Safe합니다.
     *
     * @param activity 기반이 되는 액티비티
     * @param skuDetails 결제할 상품의 SKU 상세 정보
     * @param pendingTransaction 결제 요청 정보 및 개발사의 입력 인자
     */
    @WorkerThread
    void launchPurchaseFlow(@NonNull Activity activity,
                            @NonNull SkuDetails skuDetails,
                            @NonNull PendingTransaction pendingTransaction);

    /**
     * 구글 인앱 결제 내역을 가져옵니다.
     *
     * @param productType 상품 타입
     * @return 구글 인앱 결제 내역
     * @throws IapException 예외 정보
     */
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String productType) throws IapException;

    /**
     * 설정된 필터를 기반으로 구글 인앱 결제 내역을 가져옵니다.
     *
     * @param productType 상품 타입
     * @param filter 거르기 위한 필터
     * @return 필터를 통과한 구글 인앱 결제 내역
     * @throws IapException 예외 정보
     */
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchasesFiltered(@NonNull String productType,
                                          @NonNull PurchaseFilter<Purchase> filter)
        throws IapException;

    /**
     * 구글 결제 라이브러리의 버전 정보를 반환합니다.
     *
     * @return 구글 결제 라이브러리의 버전
     */
    String getBillingVersion();

    /**
     * SKU 상세 정보를 반환합니다.
     *
     * @param productType 상품 타입
     * @param sku 조회하고자 하는 SKU
     * @return SKU 상세 정보
     * @throws IapException 예외 정보
     */
    @WorkerThread
    @NonNull
    SkuDetails querySkuDetail(@NonNull String productType, @NonNull String sku)
        throws IapException;

    /**
     * 지정된 결제 내역에 대해 소비처리를 요청합니다.
     *
     * @param purchase 결제 내역
     * @throws IapException 예외 정보
     */
    @WorkerThread
    void consumePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * 지정된 결제 내역에 대해 인증처리를 요청합니다.
     *
     * @param purchase 결제 내역
     * @throws IapException 예외 정보
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * 구글 결제 빌더
     */
    final class GoogleBillingClientBuilder {
        @NonNull
        private final Context context;

        @Nullable
        private PurchasesUpdatedListener listener;

        @Nullable
        private String appKey;

        @Nullable
        private PushEnvironment serviceZone;

        GoogleBillingClientBuilder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Setters accept null; values are checked only in build.
         */
        GoogleBillingClientBuilder setServiceZone(@Nullable PushEnvironment serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        GoogleBillingClientBuilder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        GoogleBillingClientBuilder setAppKey(@Nullable String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Unlike the GoogleIapService builder, there is no default service zone here, so it must
         * be set. Checks run in the order app key, service zone, listener, and the first missing
         * value is reported.
         */
        GoogleBillingClient build() {
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");
            Preconditions.checkNotNull(listener, "Purchase updated listener cannot be null.");

            return new GoogleBillingClientImpl(
                context, appKey, serviceZone, listener
            );
        }
    }
}
