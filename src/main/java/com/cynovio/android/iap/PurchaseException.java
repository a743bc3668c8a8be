package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>인앱 결제 실패의 정보를 가지고 있습니다.</p>
 */
public class PurchaseException extends IapResult {
    /**
     * Null unless a constructor that takes a purchase received a non-null one.
     */
    @Nullable
    private final IapPurchase purchase;

    /**
     * Gets the last payment information.
     *
     * @return The last payment information that consists of the previous payment result.
     */
    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    /**
     * Every other constructor delegates here. Code, message and cause pass to IapResult unchanged.
     */
    PurchaseException(int code, @NonNull String message, @Nullable Throwable cause, @Nullable IapPurchase purchase) {
        super(code, message, cause);
        this.purchase = purchase;
    }

    PurchaseException(int code, @NonNull String message, @Nullable Throwable cause) {
        this(code, message, cause, null);
    }

    /**
     * Creates a purchase exception that has purchase information.
     *
     * @param code        The value of status code of this response.
     * @param message     The message of the result.
     * @param purchase The last payment information that consists of the previous payment result.
     */
    public PurchaseException(int code, @NonNull String message, @Nullable IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    /**
     * Creates a purchase exception that has purchase information and cause information.
     *
     * @param result      The result object of the purchase process.
     * @param purchase The last payment information that consists of the previous payment result.
     */
    public PurchaseException(@NonNull IapResult result, @Nullable IapPurchase purchase) {
        // Copies code, message and cause out of the result. The result object itself is not kept.
        this(result.getCode(), result.getMessage(), result.getCause(), purchase);
    }

    /**
     * Creates a purchase exception that has result information.
     *
     * @param result The result object of the purchase process.
     */
    public PurchaseException(@NonNull IapResult result) {
        this(result, null);
    }

    /**
     * Creates a purchase exception that has the IapException information.
     *
     * @param exception The IapException object.
     */
    public PurchaseException(@NonNull IapException exception) {
        // Uses the exception's IapResult. The IapException object itself is not kept as the cause.
        this(exception.getResult());
    }
}
