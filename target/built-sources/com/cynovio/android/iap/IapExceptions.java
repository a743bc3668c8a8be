package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.mobill.MobillException;

public class IapExceptions {
    public static final IapException ERROR_DEFAULT = fromRequest(IapErrorCode.DEFAULT);

    public static final IapException ERROR_UNKNOWN_PLAN_TYPE = fromRequest(IapErrorCode.UNKNOWN_PLAN_TYPE);

    public static final IapException ERROR_PERMISSION_NOT_GRANTED = fromRequest(IapErrorCode.PERMISSION_NOT_GRANTED);

    public static final IapException ERROR_ITEM_NOT_FOUND = fromRequest(IapErrorCode.ITEM_NOT_FOUND);

    public static final IapException ERROR_PURCHASE_DIALOG_FAILED = fromRequest(IapErrorCode.PURCHASE_DIALOG_FAILED);

    public static final IapException ERROR_MISSING_PURCHASE_RESULT = fromRequest(IapErrorCode.MISSING_PURCHASE_RESULT);

    public static final IapException ERROR_BILLING_SERVICE_UNAVAILABLE = fromRequest(IapErrorCode.BILLING_SERVICE_UNAVAILABLE);

    public static final IapException ERROR_PRODUCT_NOT_FOUND = fromRequest(IapErrorCode.PRODUCT_NOT_FOUND);

    /**
     * Empty purchase state.
     */
    public static final IapException ERROR_EMPTY_PURCHASE_STATE = fromRequest(IapErrorCode.EMPTY_PURCHASE_STATE);

    /**
     * Empty purchase id.
     */
    public static final IapException ERROR_EMPTY_PURCHASE_ID = fromRequest(IapErrorCode.EMPTY_PURCHASE_ID);

    public static final IapException ERROR_USER_CANCELED = fromRequest(IapErrorCode.USER_CANCELED);

    public static final IapException ERROR_IN_GAME_PURCHASE = fromRequest(IapErrorCode.IN_GAME_PURCHASE);

    public static final IapException ERROR_GENERAL = fromRequest(IapErrorCode.GENERAL);

    public static final IapException ERROR_ITEM_UNAVAILABLE = fromRequest(IapErrorCode.ITEM_UNAVAILABLE);

    /**
     * Empty product sequence.
     */
    public static final IapException ERROR_EMPTY_PRODUCT_SEQUENCE = fromRequest(IapErrorCode.EMPTY_PRODUCT_SEQUENCE);

    public static final IapException ERROR_VERIFICATION_FAILED = fromRequest(IapErrorCode.VERIFICATION_FAILED);

    /**
     * Empty payload.
     */
    public static final IapException ERROR_EMPTY_PAYLOAD = fromRequest(IapErrorCode.EMPTY_PAYLOAD);

    public static final IapException ERROR_NO_SIGNATURE = fromRequest(IapErrorCode.NO_SIGNATURE);

    public static final IapException ERROR_INVALID_APP_KEY = fromRequest(IapErrorCode.INVALID_APP_KEY);

    @NonNull
    public static IapException createException(@NonNull String cause) {
        return createExceptionWithCause(cause, null);
    }

    @NonNull
    public static IapException createExceptionWithCause(
        @NonNull String message,
        @Nullable Throwable throwable) {
        return fromRequest(IapErrorCode.createResult(message, throwable));
    }

    @NonNull
    public static IapException createErrorException(@NonNull String message) {
        return fromRequest(IapErrorCode.createErrorResult(message));
    }

    @NonNull
    public static IapException fromRequest(@NonNull IapPurchaseRequest request) {
        return new IapException(request);
    }

    @NonNull
    public static IapException fromMobillException(@NonNull MobillException cause) {
        return fromRequest(IapErrorCode.fromMobillException(cause));
    }

    @NonNull
    public static IapException fromThrowable(@NonNull Throwable throwable) {
        return fromRequest(IapErrorCode.fromThrowable(throwable));
    }

    @NonNull
    public static IapException fromNetworkError(@NonNull Throwable throwable) {
        return fromRequest(IapErrorCode.fromNetworkError(throwable));
    }

    @NonNull
    public static IapException fromParseError(@NonNull Throwable throwable) {
        return fromRequest(IapErrorCode.fromParseError(throwable));
    }

    @NonNull
    public static IapException fromInvalidState(@NonNull String message) {
        return fromRequest(IapErrorCode.fromInvalidState(message));
    }

    @NonNull
    public static IapException fromUnsupported(@NonNull String message) {
        return fromRequest(IapErrorCode.fromUnsupported(message));
    }

    @NonNull
    public static IapException fromNotFound(@NonNull String productId) {
        return fromRequest(IapErrorCode.fromNotFound(productId));
    }

    @NonNull
    public static IapException fromIllegalArgument(@NonNull String message) {
        return fromRequest(IapErrorCode.fromIllegalArgument(message));
    }
}
