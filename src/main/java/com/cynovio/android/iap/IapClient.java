package com.cynovio.android.iap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.util.List;

/**
 * 인앱 결제 서비스를 이용하기 위한 클라이언트 인터페이스.
 */
public interface IapClient {
    /**
     * 클라이언트 종료시 호출한다.
     */
    @UiThread
    void dispose();

    /**
     * 구독 상태를 조회한다.
     *
     * @param activity 액티비티
     * @param isSync   동기화 여부
     * @param callback 결과 콜백
     */
    void querySubscriptionStatus(@NonNull Activity activity, boolean isSync, @NonNull SubscriptionStatusCallback callback);

    /**
     * 사용자 아이디를 등록한다.
     *
     * @param userId 사용자 아이디
     */
    void setUserId(@Nullable String userId);

    /**
     * 등록된 사용자 아이디를 반환한다.
     *
     * @return 사용자 아이디, 등록되지 않은 경우 null 반환
     * @see #setUserId
     */
    @Nullable
    String getUserId();

    /**
     * 결과 콜백을 설정한다.
     *
     * @param result {@link ResultCallback} 콜백 리스너
     */
    @UiThread
    void setResultCallback(@NonNull ResultCallback result);

    /**
     * 상품 정보를 조회한다.
     *
     * @param activity 액티비티
     * @param callback 결과 콜백
     */
    void queryProductDetailsAsync(@NonNull Activity activity, @NonNull PurchasesCallback callback);

    /**
     * 구매 내역을 조회한다.
     *
     * @param activity 액티비티
     * @param callback 결과 콜백
     */
    @Deprecated
    void queryPurchases(@NonNull Activity activity, @NonNull PurchaseListCallback callback);

    /**
     * 보유한 구매 내역을 조회한다.
     *
     * @param activity 액티비티
     * @param callback 결과 콜백
     */
    @Deprecated
    void queryOwnedPurchases(@NonNull Activity activity, @NonNull PurchaseListCallback callback);

    /**
     * 파라미터로 요청을 수행한다.
     *
     * @param activity 액티비티
     * @param params   요청 파라미터
     */
    void requestWithParams(@NonNull Activity activity, @NonNull IapParams params);

    /**
     * 상품 결제를 요청한다.
     *
     * @param params 결제 파라미터
     */
    void requestPurchase(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull PurchaseListCallback responseListener);

    /**
     * 구독을 요청한다.
     *
     * @param params 결제 파라미터
     */
    void requestSubscription(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull PurchaseListCallback responseListener);

    /**
     * 결과 콜백 리스너.
     */
    interface ResultCallback {
        /**
         * 결과를 전달한다.
         *
         * @param result 결제 결과
         */
        void onResult(@NonNull IapResult result);
    }

    /**
     * 상품 정보 조회 콜백 리스너.
     */
    interface ProductDetailsCallback {
        /**
         * 결과를 전달한다.
         *
         * @param assertion 결과 목록
         */
        void onResult(@NonNull List<PurchaseException> assertion);
    }

    /**
     * 상품 조회 콜백 리스너
     */
    interface PurchasesCallback {
        /**
         * 결과를 전달한다.
         *
         * @param result            결제 결과
         * @param platFormPurchases 스토어 상품 목록
         * @param serverPurchases   서버 상품 목록
         */
        void onResult(@NonNull IapResult result, @Nullable List<ProductDetails> platFormPurchases, @Nullable List<IapProduct> serverPurchases);
    }

    /**
     * 구매한 정보 콜백 리스너
     */
    interface PurchaseListCallback {
        /**
         * 결과를 전달한다.
         *
         * @param result    결제 결과
         * @param purchases 구매 목록
         */
        void onResult(@NonNull IapResult result, @Nullable List<IapPurchase> purchases);
    }

    /**
     * 구독상품 정보 조회 콜백 리스너
     */
    interface SubscriptionStatusCallback {
        /**
         * 결과를 전달한다.
         *
         * @param result             결제 결과
         * @param subscriptionStatus 구독 상태 목록
         */
        void onResult(@NonNull IapResult result, @Nullable List<IapSubscriptionStatus> subscriptionStatus);
    }

}
