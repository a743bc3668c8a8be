package com.cynovio.android.iap;

/**
 * IAP 결과 코드의 메시지를 관리한다.
 */
public class IapMessages {
    /**
     * 영수증 검증 오류 메시지
     */
    public static final String RECEIPT_VERIFICATION_ERROR = "Receipt verification error.";
    /**
     * 갤럭시 서비스 로그인 오류 메시지
     */
    public static final String GALAXY_SERVICE_NOT_LOGGED_IN = "Galaxy service is not logged in.";
    /**
     * 갤럭시 서비스 최신버전 업데이트 오류 메시지
     */
    public static final String GALAXY_SERVICE_NOT_UPDATED = "Galaxy service is not updated or installed.";
    /**
     * 갤럭시 스토어 결제 오류 메시지
     */
    public static final String GALAXY_PURCHASE_FAILED = "Galaxy purchase failed.";
    /**
     * 갤럭시 서비스 오류 메시지
     */
    public static final String GALAXY_SERVICE_DENIED = "Galaxy service denied.";
    /**
     * 스토어 코드 미입력 오류 메시지
     */
    public static final String STORE_CODE_REQUIRED = "Store code cannot be null or empty.";
    /**
     * 사용자 아이디 미입력 오류 메시지
     */
    public static final String USER_ID_REQUIRED = "User ID cannot be null or empty.";
    /**
     * 상품 아이디 미입력 오류 메시지
     */
    public static final String PRODUCT_ID_REQUIRED = "Product ID cannot be null or empty.";
    /**
     * 상품의 유형 미입력 오류 메시지
     */
    public static final String PRODUCT_TYPE_REQUIRED = "Product type cannot be null or empty.";
    /**
     * 상품 이름 미입력 오류 메시지
     */
    public static final String PRODUCT_TITLE_REQUIRED = "Product title cannot be null or empty.";
    /**
     * 상품 시퀀스 미입력 오류 메시지
     */
    public static final String PRODUCT_SEQUENCE_REQUIRED = "Product sequence cannot be null or empty.";
    /**
     * 상품의 통화 코드 미입력 오류 메시지
     */
    public static final String PRICE_CURRENCY_CODE_REQUIRED = "Price currency code cannot be null.";
    /**
     * 결제 시퀀스 미입력 오류 메시지
     */
    public static final String PAYMENT_SEQUENCE_REQUIRED = "Payment sequence cannot be null or empty.";
    /**
     * 주문 아이디 미입력 오류 메시지
     */
    public static final String ORDER_ID_REQUIRED = "Order ID cannot be null or empty.";
    /**
     * 액세스 토큰 미입력 오류 메시지
     */
    public static final String ACCESS_TOKEN_REQUIRED = "Access token cannot be null or empty.";
    /**
     * 업데이트할 구매한 상품 정보 미입력 오류 메시지
     */
    public static final String UPDATE_PURCHASES_REQUIRED = "Update purchases can't be null.";
    /**
     * 정의되지 않은 오류 메시지
     */
    public static final String UNDEFINED_ERROR = "Undefined error.";
    /**
     * 알 수 없는 오류 메시지
     */
    public static final String UNKNOWN_ERROR = "Unknown error.";
    /**
     * 시간 초과 오류 메시지
     */
    public static final String TIMEOUT_ERROR = "Timeout communicating with service.";
    /**
     * 기능 미지원 오류 메시지
     */
    public static final String FEATURE_NOT_SUPPORTED = "Requested feature is not supported.";
    /**
     * 스토어 서비스가 연결되어 있지 않는 경우에 대한 메시지
     */
    public static final String STORE_SERVICE_NOT_CONNECTED = "Store service is not connected.";
    /**
     * 결제 성공 메시지
     */
    public static final String SUCCESS = "Success.";
    /**
     * 결제 취소 메시지
     */
    public static final String USER_CANCELED = "User canceled.";
    /**
     * 결제 서비스를 사용할 수 없는 상태 오류 메시지
     */
    public static final String SERVICE_UNAVAILABLE = "Service is unavailable.";
    /**
     * 결제 API 버전이 처리할 수 없는 상태 오류 메시지
     */
    public static final String API_VERSION_NOT_SUPPORTED = "API version is not supported.";
    /**
     * 결제할 상품을 사용할 수 없는 상태 오류 메시지
     */
    public static final String PRODUCT_UNAVAILABLE = "Requested product is unavailable.";
    /**
     * API 사용방법에 문제가 있는 경우 즉 누락된 필수 파라메터가 존재하는 등의 오류 메시지
     */
    public static final String DEVELOPER_ERROR = "Developer error.";
    /**
     * API 작업 중 치명적인 문제가 발생하여 처리할 수 없는 경우에 대한 오류 메시지
     */
    public static final String FATAL_API_ERROR = "Fatal error during the API action.";
    /**
     * 이미 결제한 상품에 대해 다시 결제를 요청하여 구매에 실패한 경우에 대한 오류 메시지
     */
    public static final String PRODUCT_ALREADY_OWNED = "Failure to purchase since product is already owned.";
    /**
     * 보유하고 있지 않은 상품에 대해 결제 소모하는 등의 작업을 요청할 때 실패한 경우에 대한 오류 메시지
     */
    public static final String PRODUCT_NOT_OWNED = "Failure to consume since product is not owned.";
    /**
     * 계정이 등록되지 않는 경우에 대한 오류 메시지
     */
    public static final String USER_NOT_REGISTERED = "User ID is not registered.";
    /**
     * 결제 진행 중인 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_PENDING = "Purchase is pending.";
    /**
     * 네트워크 문제가 발생한 경우에 대한 오류 메시지
     */
    public static final String NETWORK_ERROR = "A network error occurred during the operation.";
    /**
     * 결제 처리 중인 경우에 대한 메시지
     */
    public static final String PURCHASE_IN_PROGRESS = "Purchase in progress.";
    /**
     * 결제를 처리 할 수 없는 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_CANNOT_BE_PROCESSED = "Purchase cannot be processed.";
    /**
     * 응용 프로그램이 액티브 상태가 아닌 경우에 대한 오류 메시지
     */
    public static final String APP_NOT_ACTIVE = "App is not active.";
    /**
     * 결제 정보 검증 실패인 경우에 대한 오류 메시지
     */
    public static final String VERIFY_PURCHASE_FAILED = "Failure to verify purchase.";
    /**
     * 이미 소모된 상품을 다시 소모하려는 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_ALREADY_CONSUMED = "Purchase already consumed.";
    /**
     * 이미 결제 취소한 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_ALREADY_REFUNDED = "Purchase already refunded.";
    /**
     * 결제 한도량을 초과한 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_LIMIT_EXCEEDED = "Purchase limit exceeded.";
    /**
     * 원스토어 결제 서비스 미로그인 오류 메시지
     */
    public static final String ONESTORE_NOT_LOGGED_IN = "OneStore service is not logged in.";
    /**
     * 원스토어 결제 서비스가 설치되어 있지 않거나 최신버전이 아닌 경우에 대한 오류 메시지
     */
    public static final String ONESTORE_NOT_UPDATED = "OneStore service is not updated or installed.";
    /**
     * 결제 정보가 잘못된 경우에 대한 오류 메시지
     */
    public static final String ABNORMAL_PURCHASE_REQUEST = "Abnormal purchase request.";
    /**
     * 결제 요청이 실패한 경우에 대한 오류 메시지
     */
    public static final String PURCHASE_REQUEST_FAILED = "Purchase request failed.";
}
