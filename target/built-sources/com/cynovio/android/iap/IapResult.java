package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 결과 처리에 대한 내용을 저장한다.
 */
public class IapResult {
    /**
     * 성공을 나타내는 코드이다.
     */
    public static final int SUCCESS = 0;
    /**
     * 사용자가 결제를 취소한 경우를 의미한다.
     */
    public static final int USER_CANCELED = 1;
    /**
     * 결제 서비스를 사용할 수 없는 상태를 의미한다.
     */
    public static final int SERVICE_UNAVAILABLE = 2;
    /**
     * 결제 API 버전이 처리할 수 없는 상태를 의미한다.
     */
    public static final int API_VERSION_NOT_SUPPORTED = 3;
    /**
     * 결제할 상품을 사용할 수 없는 상태를 의미한다.
     */
    public static final int PRODUCT_UNAVAILABLE = 4;
    /**
     * 누락된 필수 파라메터가 존재하는 등의 API 사용방법에 문제가 있는 경우를 의미한다.
     */
    public static final int DEVELOPER_ERROR = 5;
    /**
     * API 작업 중 치명적인 오류가 발생한 경우를 의미한다.
     */
    public static final int FATAL_API_ERROR = 6;
    /**
     * 이미 결제한 상품에 대해 다시 결제를 요청하여 구매에 실패한 경우를 의미한다.
     */
    public static final int PRODUCT_ALREADY_OWNED = 7;
    /**
     * 보유하고 있지 않은 상품에 대해 결제 소모하는 등의 작업을 요청할 때 실패한 경우를 의미한다.
     */
    public static final int PRODUCT_NOT_OWNED = 8;
    /**
     * 사용자 아이디가 등록되지 않은 경우를 의미한다.
     */
    public static final int USER_NOT_REGISTERED = 9;
    /**
     * 결제 진행 중인 경우를 의미한다.
     */
    public static final int PURCHASE_PENDING = 10;
    /**
     * 통신 관련하여 문제가 발생한 경우를 의미한다.
     */
    public static final int NETWORK_ERROR = 12;
    /**
     * 응용 프로그램 상태가 액티브 상태가 아닌 경우를 의미한다.
     */
    public static final int APP_NOT_ACTIVE = 101;
    /**
     * 결제가 진행 중인 경우를 나타낸다.
     */
    @Deprecated
    public static final int PURCHASE_IN_PROGRESS = 102;

    /**
     * 결제 검증에 실패한 경우를 의미한다.
     */
    public static final int VERIFY_PURCHASE_FAILED = 103;
    /**
     * 이미 소모한 상품을 다시 소모할 수 없는 경우를 의미한다.
     */
    public static final int PURCHASE_ALREADY_CONSUMED = 104;
    /**
     * 이미 결제 취소를 한 경우를 의미한다.
     */
    public static final int PURCHASE_ALREADY_REFUNDED = 105;
    /**
     * 결제 한도를 초과한 경우를 의미한다.
     */
    public static final int PURCHASE_LIMIT_EXCEEDED = 106;
    /**
     * 스토어 연결이 되지 않은 상태를 의미한다.
     */
    public static final int STORE_SERVICE_NOT_CONNECTED = -1;
    /**
     * 기능을 사용할 수 없음을 의미한다.
     */
    public static final int FEATURE_NOT_SUPPORTED = -2;
    /**
     * 결제 서비스와 통신중 시간 초과가 발생한 경우이다.
     */
    public static final int TIMEOUT_ERROR = -3;
    /**
     * 알 수 없는 오류가 발생한 경우를 의미한다.
     */
    public static final int UNDEFINED_ERROR = 9999;
    /**
     * 갤럭시 서비스 사용에 로그인 하지 않은 경우를 나타낸다.
     */
    public static final int GALAXY_SERVICE_NOT_LOGGED_IN = 501;
    /**
     * 갤럭시 서비스가 업데이트 되지 않은 경우를 나타낸다.
     */
    public static final int GALAXY_SERVICE_NOT_UPDATED = 502;
    /**
     * 결제가 실패한 경우를 나타낸다.
     */
    public static final int GALAXY_PURCHASE_FAILED = 504;
    /**
     * 갤럭시 서비스가 거부된 경우를 나타낸다.
     */
    public static final int GALAXY_SERVICE_DENIED = 505;
    /**
     * 원스토어 서비스 사용에 로그인 하지 않은 경우를 의미한다.
     */
    public static final int ONESTORE_NOT_LOGGED_IN = 301;
    /**
     * 원스토어 서비스가 업데이트 되지 않거나 설치되지 않은 경우를 의미한다.
     */
    public static final int ONESTORE_NOT_UPDATED = 302;
    /**
     * 잘못된 결제 요청인 경우를 의미한다.
     */
    public static final int ABNORMAL_PURCHASE_REQUEST = 303;
    /**
     * 결제 요청이 실패한 경우를 의미한다.
     */
    public static final int PURCHASE_REQUEST_FAILED = 304;

    /**
     * Any int is accepted as a code, including ones with no constant here. Only SUCCESS (0) counts
     * as success, so PURCHASE_PENDING (10) is a failure.
     */
    private final int code;
    @NonNull
    private final String message;
    @Nullable
    private final Throwable cause;

    /**
     * 결과 정보를 전달하는 클래스 기본 생성자.
     */
    public IapResult(int code, @NonNull String message, @Nullable Throwable cause) {
        // No checks are made. The message is kept exactly as given, and cause may stay null.
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public IapResult(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * 결과 코드에 대한 설명을 리턴한다.
     *
     * @param code 결과 코드
     * @return 결과 코드에 대한 설명
     */
    public static String describeCode(int code) {
        // The texts here match the IapMessages constants word for word, so change both together.
        // Codes without a case, such as PURCHASE_PENDING (10) and PURCHASE_IN_PROGRESS (102),
        // return "Unknown error.". UNDEFINED_ERROR (9999) has its own text.
        switch (code) {
            case SUCCESS:
                return "Success.";
            case USER_CANCELED:
                return "User canceled.";
            case SERVICE_UNAVAILABLE:
                return "Service is unavailable.";
            case API_VERSION_NOT_SUPPORTED:
                return "API version is not supported.";
            case PRODUCT_UNAVAILABLE:
                return "Requested product is unavailable.";
            case DEVELOPER_ERROR:
                return "Developer error.";
            case FATAL_API_ERROR:
                return "Fatal error during the API action.";
            case PRODUCT_ALREADY_OWNED:
                return "Failure to purchase since product is already owned.";
            case PRODUCT_NOT_OWNED:
                return "Failure to consume since product is not owned.";
            case USER_NOT_REGISTERED:
                return "User ID is not registered.";
            case NETWORK_ERROR:
                return "A network error occurred during the operation.";
            case APP_NOT_ACTIVE:
                return "App is not active.";
            case VERIFY_PURCHASE_FAILED:
                return "Failure to verify purchase.";
            case PURCHASE_ALREADY_CONSUMED:
                return "Purchase already consumed.";
            case PURCHASE_ALREADY_REFUNDED:
                return "Purchase already refunded.";
            case PURCHASE_LIMIT_EXCEEDED:
                return "Purchase limit exceeded.";
            case ONESTORE_NOT_LOGGED_IN:
                return "OneStore service is not logged in.";
            case ONESTORE_NOT_UPDATED:
                return "OneStore service is not updated or installed.";
            case ABNORMAL_PURCHASE_REQUEST:
                return "Abnormal purchase request.";
            case PURCHASE_REQUEST_FAILED:
                return "Purchase request failed.";
            case STORE_SERVICE_NOT_CONNECTED:
                return "Store service is not connected.";
            case FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported.";
            case TIMEOUT_ERROR:
                return "Timeout communicating with service.";
            case GALAXY_SERVICE_NOT_LOGGED_IN:
                return "Galaxy service is not logged in.";
            case GALAXY_SERVICE_NOT_UPDATED:
                return "Galaxy service is not updated or installed.";
            case GALAXY_PURCHASE_FAILED:
                return "Galaxy purchase failed.";
            case GALAXY_SERVICE_DENIED:
                return "Galaxy service denied.";
            case UNDEFINED_ERROR:
                return "Undefined error.";
            default:
                return "Unknown error.";
        }
    }

    /**
     * 성공이면서 메시지가 "Success." 인 인스턴스를 리턴.
     *
     * @return 성공 인스턴스
     */
    public static IapResult success() {
        // Each call creates a new instance, while IapResultFactory.SUCCESS is one shared instance.
        return new IapResult(SUCCESS, "Success.");
    }

    /**
     * 성공이면서 메시지가 있는 인스턴스를 리턴.
     *
     * @param message 메시지
     * @return 성공 인스턴스
     */
    public static IapResult successWithMessage(@NonNull String message) {
        return new IapResult(SUCCESS, message);
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * 결제 결과 성공/실패 코드.
     *
     * @return IAP 결과 코드
     */
    public int getCode() {
        return code;
    }

    /**
     * 결제 처리 결과에 대한 메시지를 불러온다.
     *
     * @return 결과 상세 메시지
     */
    @NonNull
    public String getMessage() {
        return message;
    }

    /**
     * 결과 실패 여부.
     *
     * @return 결과 실패 여부
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * 결과 성공 여부.
     *
     * @return 결과 성공 여부
     */
    public boolean isSuccess() {
        // Only the code decides this, so a result from successWithMessage also counts as success
        // whatever its message says.
        return code == SUCCESS;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        // putOpt skips null values, so the "cause" key is absent when there is no cause. code is
        // an int and is always written.
        return new JSONObject()
                .putOpt("code", code)
                .putOpt("message", message)
                .putOpt("cause", cause);
    }

    @Nullable
    public String toJsonPretty() {
        try {
            // Indents by 2 spaces. Returns null instead of throwing if the JSON cannot be built.
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public String toJsonString() {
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
        // Because toJsonPretty may return null, this can produce the text "IapResult: null".
        return "IapResult: " + toJsonPretty();
    }
}
