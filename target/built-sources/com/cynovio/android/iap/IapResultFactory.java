package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.ApiResult;
import com.cynovio.android.iap.mobill.MobillException;

import errors.MobillErrorCodes;

/**
 * {@link IapResult} 객체를 생성하기 위해 사용되는 팩토리 클래스.
 */
public class IapResultFactory {
    /**
     * These instances are shared by every caller. This works because all IapResult fields are
     * final.
     */
    public static final IapResult FEATURE_NOT_SUPPORTED =
            create(IapResult.FEATURE_NOT_SUPPORTED, IapMessages.FEATURE_NOT_SUPPORTED);
    public static final IapResult STORE_NOT_CONNECTED =
            create(IapResult.STORE_SERVICE_NOT_CONNECTED, IapMessages.STORE_SERVICE_NOT_CONNECTED);
    public static final IapResult SERVICE_UNAVAILABLE =
            create(IapResult.SERVICE_UNAVAILABLE, IapMessages.SERVICE_UNAVAILABLE);
    public static final IapResult PRODUCT_ALREADY_OWNED =
            create(IapResult.PRODUCT_ALREADY_OWNED, IapMessages.PRODUCT_ALREADY_OWNED);
    public static final IapResult SUCCESS = create(IapResult.SUCCESS, IapMessages.SUCCESS);
    public static final IapResult USER_NOT_REGISTERED = create(IapResult.USER_NOT_REGISTERED, IapMessages.USER_NOT_REGISTERED);
    public static final IapResult PURCHASE_PENDING = create(IapResult.PURCHASE_PENDING, IapMessages.PURCHASE_PENDING);
    /**
     * This carries the code DEVELOPER_ERROR (5), not IapResult.PURCHASE_IN_PROGRESS (102). Callers
     * that test getCode() see 5.
     */
    public static final IapResult PURCHASE_IN_PROGRESS =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PURCHASE_IN_PROGRESS);
    /**
     * This carries the code FATAL_API_ERROR (6). Only the message identifies the case.
     */
    public static final IapResult PURCHASE_NOT_PROCESSABLE =
            create(IapResult.FATAL_API_ERROR, IapMessages.PURCHASE_CANNOT_BE_PROCESSED);

    /**
     * Every *_REQUIRED result below uses DEVELOPER_ERROR (5). Only the message tells them apart.
     */
    public static final IapResult STORE_CODE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.STORE_CODE_REQUIRED);
    public static final IapResult USER_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.USER_ID_REQUIRED);
    public static final IapResult PRODUCT_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_ID_REQUIRED);
    public static final IapResult PRODUCT_TYPE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_TYPE_REQUIRED);
    public static final IapResult PRODUCT_TITLE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_TITLE_REQUIRED);
    public static final IapResult PRODUCT_SEQUENCE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRODUCT_SEQUENCE_REQUIRED);
    public static final IapResult PRICE_CURRENCY_CODE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PRICE_CURRENCY_CODE_REQUIRED);
    public static final IapResult PAYMENT_SEQUENCE_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.PAYMENT_SEQUENCE_REQUIRED);
    public static final IapResult ORDER_ID_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.ORDER_ID_REQUIRED);
    public static final IapResult ACCESS_TOKEN_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.ACCESS_TOKEN_REQUIRED);
    public static final IapResult UPDATE_PURCHASES_REQUIRED =
            create(IapResult.DEVELOPER_ERROR, IapMessages.UPDATE_PURCHASES_REQUIRED);

    /**
     * 개발자 에러에 대한 결제 결과 객체를 생성한다.
     *
     * @param message 메시지
     * @return 결과 객체
     */
    public static IapResult developerError(@NonNull String message) {
        return create(IapResult.DEVELOPER_ERROR, message);
    }

    /**
     * API 작업중 치명적인 에러에 대한 결제 결과 객체를 생성한다.
     *
     * @param message 메시지
     * @return 결과 객체
     */
    public static IapResult fatalError(@NonNull String message) {
        return create(IapResult.FATAL_API_ERROR, message);
    }

    /**
     * Throwable 로 부터 치명적인 API 작업 오류 결과 객체를 생성한다.
     *
     * @param t Throwable
     * @return 결과 객체
     */
    public static IapResult fatalErrorFromThrowable(@NonNull Throwable t) {
        // The throwable is kept as the cause, so toJson can still include it.
        return createWithCause(IapResult.FATAL_API_ERROR, t.getMessage(), t);
    }

    /**
     * Throwable 로 부터 개발자 오류 결과 객체를 생성한다.
     *
     * @param t Throwable
     * @return 결과 객체
     */
    public static IapResult developerErrorFromThrowable(@NonNull Throwable t) {
        return createWithCause(IapResult.DEVELOPER_ERROR, t.getMessage(), t);
    }

    /**
     * 예외로 부터 치명적인 API 작업 오류 결과 객체를 생성한다.
     *
     * @param e 예외
     * @return 결과 객체
     */
    public static IapResult fatalErrorFromException(@NonNull Throwable e) {
        // Produces the same result as fatalErrorFromThrowable.
        return createWithCause(IapResult.FATAL_API_ERROR, e.getMessage(), e);
    }

    public static IapResult alreadyOwnedError(@NonNull String message) {
        return create(IapResult.PRODUCT_ALREADY_OWNED, message);
    }

    /**
     * 상품이 비활성화 상태인 경우 요청 결과 객체를 생성한다.
     *
     * @param productId 비활성화된 상품 아이디
     * @return 결과 객체
     */
    public static IapResult productDeactivated(@NonNull String productId) {
        // For example, "gem_100" gives the message Product("gem_100") is deactivated. with code
        // PRODUCT_UNAVAILABLE.
        String message = String.format("Product(\"%s\") is deactivated.", productId);
        return create(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * 등록되지 않은 상품 결제 요청시 요청 결과 객체를 생성한다.
     *
     * @param productId 등록되지 않은 상품 아이디
     * @return 결과 객체
     */
    public static IapResult unregisteredProduct(@NonNull String productId) {
        // For example, "gem_100" gives the message "gem_100" is the unregistered product ID.
        String message = "\"" + productId + "\" is the unregistered product ID.";
        return create(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * 상품 타입이 지원되지 않는 경우 요청 결과 객체를 생성한다.
     *
     * @param productType 지원되지 않는 상품 타입
     * @return 결과 객체
     */
    public static IapResult unsupportedProductType(@NonNull String productType) {
        String message = String.format("Product type(\"%s\") is not supported.", productType);
        return create(IapResult.PRODUCT_UNAVAILABLE, message);
    }

    /**
     * {@link MobillException} 로 부터 {@link IapResult} 를 생성한다.
     *
     * @param exception 예외
     * @return 결과 객체
     */
    public static IapResult fromMobillException(@NonNull MobillException exception) {
        // The message comes from describeCode of the converted code, not from the server response.
        // Server details stay reachable only through the cause.
        int code = MobillErrorCodes.toResultCode(exception.getResult().getCode());
        return createWithCause(code, IapResult.describeCode(code), exception);
    }

    /**
     * Mobill API 의 응답으로 {@link MobillException} 를 생성하고, {@link IapResult} 로 변환해서 리턴한다.
     *
     * @param result Mobill API 응답
     * @return 결과 객체
     * @see MobillException
     */
    public static IapResult fromMobillResponse(@NonNull ApiResult result) {
        // Wraps the response in an exception only so that it reuses the fromMobillException
        // conversion. Nothing is thrown.
        return fromMobillException(new MobillException(result));
    }

    /**
     * IAP 결과 객체를 생성한다.
     *
     * @param code    결과 Code
     * @param message 메시지
     * @return 결과 객체
     */
    private static IapResult create(int code, @NonNull String message) {
        return new IapResult(code, message);
    }

    /**
     * IAP 결과 객체를 생성한다.
     *
     * @param code    결과 Code
     * @param message 메시지
     * @param cause   예외
     * @return 결과 객체
     */
    private static IapResult createWithCause(int code, @NonNull String message, @Nullable Throwable cause) {
        return new IapResult(code, message, cause);
    }
}
