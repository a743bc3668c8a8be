package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * IAP Kit for Android 처리중 발생되는 예외
 */
public class IapException extends Exception {
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -5986015274432632336L;

    private final IapResult mResult;

    /**
     * Constructor
     *
     * @param result IAP Kit 응답 정보
     */
    public IapException(@NonNull IapResult result) {
        // The detail message is "code:message". For example, code 3 with message "Busy" gives
        // "3:Busy". The cause comes from the result.
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        this.mResult = result;
    }

    public IapException(int code, @NonNull String message, @Nullable Throwable cause) {
        this(new IapResult(code, message, cause));
    }

    public IapException(int code, @NonNull String message) {
        this(new IapResult(code, message, null));
    }

    @NonNull
    public IapResult getResult() {
        return mResult;
    }
}
