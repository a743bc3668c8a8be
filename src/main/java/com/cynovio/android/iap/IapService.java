package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.util.function.Predicate;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.mobill.ActivationInfo;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductPrice;
import com.cynovio.android.iap.mobill.PurchaseRecord;
import com.cynovio.android.iap.mobill.PurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusRequest;
import com.cynovio.android.iap.mobill.SubscriptionQuery;
import com.cynovio.android.iap.mobill.UserLookup;
import com.cynovio.android.iap.mobill.UserQuery;

import java.util.List;

/**
 * Store-neutral contract for IAP Kit clients. Query, purchase, consume and acknowledge calls block
 * on the network and are marked for worker threads. dispose and addUpdateListener are marked for
 * the UI thread.
 */
public interface IapService {

    /**
     * Returns the names of the features this client offers; never null.
     */
    @NonNull
    String[] getFeatures();

    /**
     * Tells whether featureName is one of the features this client offers.
     */
    boolean isFeatureSupported(@NonNull String featureName);

    /**
     * 스토어에 등록된 상품 정보를 조회한다.
     *
     * @param url 상품 조회 요청 정보
     * @return {@link IapProduct} 의 목록
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> fetchProducts(@NonNull ActivationInfo url) throws IapException;

    /**
     * 스토어에 등록된 상품 정보를 조회한다.
     * <p>
     * 캐시된 정보가 있으면 캐시 정보를, 없으면 {@link #fetchProducts(ActivationInfo)} 의 결과를 리턴한다.
     *
     * @param url 상품 조회 요청 정보
     * @return {@link IapProduct} 의 목록
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> getProducts(@NonNull ActivationInfo url) throws IapException;

    /**
     * 특정 상품을 선택한다.
     *
     * @param url       상품 조회 요청 정보
     * @param productId 상품 아이디 ({@link IapProduct#getProductId()})
     * @return 상품 정보
     * @throws IapException API 호출에 실패하거나 특정 상품이 없는 경우 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    IapProduct getProduct(@NonNull ActivationInfo url, @NonNull String productId) throws IapException;

    /**
     * {@link #getProducts(ActivationInfo)} 의 결과 중 predicate 함수를 만족하는 상품만 조회한다.
     *
     * @param url       상품 조회 요청 정보
     * @param predicate 조건함수
     * @return {@link IapProduct} 의 목록
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> getFilteredProducts(@NonNull ActivationInfo url, @NonNull Predicate<IapProduct> predicate)
            throws IapException;

    /**
     * {@link #fetchProducts(ActivationInfo)} 의 결과 중 predicate 함수를 만족하는 상품만 조회한다.
     *
     * @param url       상품 조회 요청 정보
     * @param predicate 조건함수
     * @return {@link IapProduct} 의 목록
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> fetchFilteredProducts(@NonNull ActivationInfo url, @NonNull Predicate<IapProduct> predicate)
            throws IapException;

    /**
     * 구매 정보를 조회한다.
     *
     * @param reservation 조회 요청 정보
     * @return 구매 정보
     * @throws IapException 예외 발생시 발생된다.
     */
    @WorkerThread
    @NonNull
    IapPurchase getPurchase(@NonNull PurchaseRequest reservation) throws IapException;

    /**
     * 구독정보 조회
     *
     * @param purchase 조회 요청 정보
     * @return 구매 정보
     * @throws IapException 예외 발생시 발생된다.
     */
    @WorkerThread
    @NonNull
    IapPurchase getSubscription(@NonNull PurchaseRecord purchase) throws IapException;

    /**
     * 소비 처리
     *
     * @param purchase 소비 요청 정보
     * @throws IapException 예외 발생시 발생된다.
     */
    @WorkerThread
    void consume(@NonNull PaymentLog purchase) throws IapException;

    /**
     * 구매 확인 처리
     *
     * @param purchase 확인 요청 정보
     * @throws IapException 예외 발생시 발생된다.
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull PurchaseStatusRequest purchase) throws IapException;

    /**
     * 구독정보 조회
     *
     * @param query 구독 정보 조회 요청
     * @return 구독정보 리스트
     * @throws IapException 예외 발생시 발생된다.
     */
    @WorkerThread
    @NonNull
    List<IapSubscriptionStatus> getSubscriptions(@NonNull SubscriptionQuery query) throws IapException;

    /**
     * 인앱 결제 정보를 조회한다.
     *
     * @param query 결제정보 조회 요청
     * @return 결제정보 리스트
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> getPurchases(@NonNull UserLookup query) throws IapException;

    /**
     * 활성화된 구매 정보를 조회한다.
     *
     * @param query 조회 요청
     * @return 구매 정보 리스트
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> getActivePurchases(@NonNull UserQuery query) throws IapException;

    /**
     * 결제 요청
     *
     * @param price 구매요청 정보
     * @return 결제 예약 정보
     * @throws IapException API 호출에 실패하면 예외를 발생시킨다.
     */
    @WorkerThread
    @NonNull
    Reservation purchase(@NonNull ProductPrice price) throws IapException;

    /**
     * IAP Kit 서비스를 해지한다.
     */
    @UiThread
    void dispose();

    /**
     * In AbstractIapService this is the application context, not the context that was passed in.
     */
    @NonNull
    Context getContext();

    @NonNull
    String getStoreCode();

    @NonNull
    String getStoreName();

    /**
     * Registers a callback that receives IapResult updates. It must be called on the UI thread.
     */
    @UiThread
    void addUpdateListener(@NonNull UpdateListener callback);

    @NonNull
    String getVersion();

    @NonNull
    String getAppVersion();

    /**
     * The service zone of the underlying store service.
     */
    @NonNull
    ServiceZone getServiceZone();

    /**
     * 결과 정보를 전달받는 리스너
     */
    interface SetupCallback {
        void onSetupFinished(@NonNull IapResult result);
    }

    interface UpdateListener {
        /**
         * 결과 정보를 전달한다.
         *
         * @param result 결과 정보
         */
        void onUpdated(@NonNull IapResult result);
    }
}
