package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import app.util.Preconditions;

/**
 * Mobill 서비스 API 인터페이스 정의입니다.
 */
public interface MobillService {

    /**
     * 스토어(마켓) 식별 코드 값을 반환합니다.
     *
     * @return 스토어(마켓) 식별 코드 값
     */
    @NonNull String getStoreCode();

    /**
     * Mobill 서비스의 존(zone) 정보를 반환합니다.
     *
     * @return 서비스 존(zone) 정보
     */
    @NonNull ServiceZone getServiceZone();

    /**
     * Mobill 인 앱 결제의 SDK 초기화 여부를 반환합니다.
     *
     * @return 결제 SDK 초기화 여부
     */
    boolean isReady();

    /**
     * 로깅 여부를 설정합니다.
     *
     * @param enabled 로깅 여부 설정
     */
    void setDebug(boolean enabled);

    // region 설정

    /**
     * Mobill 인 앱 결제 SDK를 비동기 방식으로 초기화합니다.<br/>
     * 초기화 작업이 완료되면 콜백을 통해서 결과가 전달됩니다.
     *
     * @param request 초기화 요청 정보
     * @param callback 초기화 결과 콜백
     */
    void initializeAsync(@NonNull PurchaseStatusRequest request, @NonNull CompletionCallback callback);

    /**
     * Mobill 인 앱 결제 SDK를 초기화합니다.
     *
     * @param request 초기화 요청 정보
     * @throws MobillException SDK 초기화 실패 시 에러 정보
     */
    @WorkerThread
    void initialize(@NonNull PurchaseStatusRequest request) throws MobillException;

    /**
     * Mobill 인 앱 결제 SDK를 설정합니다.
     *
     * @param paymentLog 결제 설정 정보
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    void setupSdk(@NonNull PaymentLog paymentLog) throws MobillException;

    // endregion 설정

    // region 상품 정보 조회

    /**
     * 등록된 인 앱 상품의 상세 정보 목록을 조회합니다.<br/>
     * 등록된 전체 상품 또는 활성화 된 상품들만 조회합니다.
     *
     * @param activationInfo 활성화 된 인 앱 상품 여부
     * @return 인 앱 결제 상품 목록
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull List<ProductDetails> getProductDetails(@NonNull ActivationInfo activationInfo) throws MobillException;

    /**
     * 등록된 인 앱 상품의 상세 정보 목록을 비동기 방식으로 조회합니다.<br/>
     * 등록된 전체 상품 또는 활성화 된 상품들만 조회합니다.
     *
     * @param activationInfo 활성화 된 인 앱 상품 여부
     * @param callback 인 앱 결제 상품 목록 반환 콜백
     */
    void getProductDetailsAsync(@NonNull ActivationInfo activationInfo,
                                @NonNull ProductDetailsListCallback callback);

    // endregion 상품 정보 조회

    // region 결제

    /**
     * 결제 요청을 처리하고 결제 예약 정보를 반환합니다.
     *
     * @param price 요청 결제 정보
     * @return 결제 예약 정보
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull MobillReservation requestPayment(@NonNull ProductPrice price) throws MobillException;

    /**
     * 결제 요청을 비동기 방식으로 처리합니다.<br/>
     * 결제 예약 정보는 콜백으로 전달됩니다.
     *
     * @param price 요청 결제 정보
     * @param callback 결제 예약 정보 반환 콜백
     */
    void requestPaymentAsync(@NonNull ProductPrice price,
                             @NonNull PaymentCallback callback);

    // endregion 결제

    // region 결제 정보 조회

    /**
     * 결제 정보를 조회합니다.
     *
     * @param request 단건 결제 정보 조회 정보
     * @return 결제 정보
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull Purchase2 getPayment(@NonNull PurchaseRequest request) throws MobillException;

    /**
     * 결제 정보를 비동기 방식으로 조회합니다.
     *
     * @param request 단건 결제 정보 조회 정보
     * @param callback 결제 정보 반환 콜백
     */
    void getPaymentAsync(@NonNull PurchaseRequest request, @NonNull PurchaseCallback callback);

    /**
     * 결제 기록 정보로 결제 정보를 조회합니다.
     *
     * @param record 결제 기록 정보
     * @return 결제 정보
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull Purchase2 getPurchase(@NonNull PurchaseRecord record) throws MobillException;

    /**
     * 결제 기록 정보로 결제 정보를 비동기 방식으로 조회합니다.
     *
     * @param record 결제 기록 정보
     * @param callback 결제 정보 반환 콜백
     */
    void getPurchaseAsync(@NonNull PurchaseRecord record, @NonNull PurchaseCallback callback);

    /**
     * 이용 중인 결제 정보 목록을 비동기 방식으로 조회합니다.
     *
     * @param userQuery 이용 중 상품 조회 정보
     * @param callback 결제 정보 반환 콜백
     */
    void getActivePurchasesAsync(@NonNull UserQuery userQuery, @NonNull PurchaseListCallback callback);

    /**
     * 이용 중인 결제 정보 목록을 조회합니다.
     *
     * @param userQuery 이용 중 상품 조회 정보
     * @throws MobillException Mobill 서비스 오류
     * @return 결제 정보 목록
     */
    @WorkerThread
    @NonNull List<Purchase2> getActivePurchases(@NonNull UserQuery userQuery) throws MobillException;

    /**
     * 구독 정보 목록을 비동기 방식으로 조회합니다.
     *
     * @param appListQuery 구독 정보 조회 정보
     * @param callback 구독 정보 반환 콜백
     */
    void getAppListAsync(@NonNull SubscriptionQuery appListQuery, @NonNull AppListCallback callback);

    /**
     * 구독 정보 목록을 조회합니다.
     *
     * @param appListQuery 구독 정보 조회 정보
     * @return 구독 정보 목록
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull List<SubscriptionStatus> getAppList(@NonNull SubscriptionQuery appListQuery) throws MobillException;

    /**
     * 소비되지 않은 소비성 상품의 결제 목록 정보를 비동기 방식으로 조회합니다.
     *
     * @param userLookup 상품 이용 기록 정보
     * @param callback 구매 정보 반환 콜백
     */
    void getConsumablePurchasesAsync(@NonNull UserLookup userLookup, @NonNull PurchaseListCallback callback);

    /**
     * 소비되지 않은 소비성 상품의 결제 목록 정보를 조회합니다.
     *
     * @param userLookup 상품 이용 기록 정보
     * @return 결제 정보 목록
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    @NonNull List<Purchase2> getConsumablePurchases(@NonNull UserLookup userLookup) throws MobillException;

    // endregion 결제 정보 조회

    // region 아이템 제공 확인

    /**
     * 소비성 결제 상품의 소비 처리를 서버에 통보합니다.
     *
     * @param request 상품 소비 요청 정보
     * @throws MobillException Mobill 서비스 오류
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumeRequest request) throws MobillException;

    /**
     * 소비성 결제 상품의 소비 처리를 비동기 방식으로 서버에 통보합니다.
     *
     * @param request 상품 소비 요청 정보
     * @param callback 결과 반환 콜백
     */
    void consumePurchaseAsync(@NonNull ConsumeRequest request, @NonNull ConsumeCallback callback);

    // endregion 아이템 제공 확인

    /**
     * Mobill 결제 서비스 API 호출 요청 메서드입니다.<br/>
     * {@link HttpRequest}로 지정한 요청을 실행하고 지정한 응답 타입으로 반환합니다.
     *
     * @param request Mobill 서비스 API 호출 요청 정보
     * @param responseType 리턴 받을 응답 타입
     * @param <T> 리턴 받을 클래스 타입
     * @return 요청한 타입의 응답 클래스
     * @throws MobillException Mobill 서비스 오류
     */
    <T extends BaseResponse> T execute(@NonNull HttpRequest request, @NonNull Class<T> responseType) throws MobillException;

    /**
     * Mobill 결제 서비스 API 기본 URL 정보를 반환합니다.<br/>
     * 서비스 존(zone) 정보에 맞춰 API 엔드포인트 정보를 반환합니다.
     *
     * @return 서비스 기본 URL 정보
     * @throws MalformedURLException URL 정보가 잘못된 경우
     */
    URL getUrl() throws MalformedURLException;

    /**
     * Mobill 애플리케이션의 App Key 값을 반환합니다.
     *
     * @return App Key 값
     */
    @NonNull String getAppKey();

    /**
     * Mobill 애플리케이션의 패키지명을 반환합니다.
     *
     * @return Package name 값
     */
    @NonNull String getPackageName();

    /**
     * Mobill 서비스 초기화 결과를 전달받는 콜백입니다.
     */
    interface CompletionCallback {

        /**
         * 초기화 작업의 결과를 전달합니다.
         *
         * @param ApiResult 초기화 작업에 대한 결과 정보
         */
        void onResult(@NonNull ApiResult ApiResult);
    }

    /**
     * Mobill 결제 예약 정보를 전달받는 콜백입니다.
     */
    interface PaymentCallback {

        /**
         * 결제 예약 요청의 결과를 전달합니다.
         *
         * @param ApiResult 결제 예약 요청에 대한 결과 정보
         * @param reservation 결제 예약 응답에 대한 정보
         */
        void onResult(@NonNull ApiResult ApiResult, @Nullable MobillReservation reservation);
    }

    /**
     * Mobill 결제 정보가 반환된 결과를 전달합니다.
     */
    interface PurchaseCallback {

        /**
         * 결제 정보가 반환된 결과를 전달합니다.
         *
         * @param ApiResult 결제 정보에 대한 결과 정보
         * @param purchase 결제 정보
         */
        void onResult(@NonNull ApiResult ApiResult, @Nullable Purchase2 purchase);
    }

    /**
     * Mobill 결제 정보 목록이 반환된 결과를 전달합니다.
     */
    interface PurchaseListCallback {

        /**
         * 결제 정보 목록이 반환된 결과를 전달합니다.
         *
         * @param ApiResult 결제 정보 목록에 대한 결과 정보
         * @param purchases 결제 정보 목록
         */
        void onResult(@NonNull ApiResult ApiResult, @Nullable List<Purchase2> purchases);
    }

    /**
     * Mobill 구독 정보 목록이 반환된 결과를 전달합니다.
     */
    interface AppListCallback {

        /**
         * 구독 정보 목록이 반환된 결과를 전달합니다.
         *
         * @param ApiResult 구독 정보 목록에 대한 결과 정보
         * @param appList 구독 정보 목록
         */
        void onResult(@NonNull ApiResult ApiResult, @Nullable List<SubscriptionStatus> appList);
    }

    /**
     * Mobill 상품 정보 목록이 반환된 결과를 전달합니다.
     */
    interface ProductDetailsListCallback {

        /**
         * 상품 정보 목록이 반환된 결과를 전달합니다.
         *
         * @param ApiResult 상품 정보 목록에 대한 결과 정보
         * @param productDetailsList 상품 정보 목록
         */
        void onResult(@NonNull ApiResult ApiResult, @Nullable List<ProductDetails> productDetailsList);
    }

    /**
     * 소비성 상품에 대한 소비 처리 통보 결과를 전달합니다.
     */
    interface ConsumeCallback {

        /**
         * 소비성 상품의 소비 처리 통보 결과를 전달합니다.
         *
         * @param ApiResult 소비 처리 통보 결과
         */
        void onResult(@NonNull ApiResult ApiResult);
    }

    /**
     * {@link MobillService}를 설정하여 생성합니다.
     */
    class MobillServiceBuilder {
        private String appKey;
        private String packageName;
        private String storeCode;
        private ServiceZone serviceZone = ServiceZone.REAL;

        /**
         * 지정된 App Key를 설정합니다.
         *
         * @param appKey App Key 정보
         * @return Builder
         */
        public MobillServiceBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 지정된 패키지명을 설정합니다.
         *
         * @param packageName 패키지명
         * @return Builder
         */
        public MobillServiceBuilder setPackageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * 지정된 {@link ServiceZone}을 설정합니다.
         *
         * @param serviceZone 서비스 존(zone)
         * @return Builder
         */
        public MobillServiceBuilder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * 지정된 스토어(마켓) 코드 값으로 설정합니다.
         *
         * @param storeCode 스토어 코드 값
         * @return Builder
         */
        public MobillServiceBuilder setStoreCode(@NonNull String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * {@link MobillService} 객체를 생성합니다.
         *
         * @return 생성된 {@link MobillService}
         */
        public MobillService build() {
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotEmpty(storeCode, "Store code cannot be null or empty.");
            Preconditions.checkNotEmpty(packageName, "Package name cannot be null or empty.");
            Preconditions.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new MobillApiClient(appKey, storeCode, packageName, serviceZone);
        }
    }
}
