package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of the API.
 */
public class ApiResult {

    /**
     * Code 0 means success and any other value means failure. In the shown code, Results builds
     * codes 0, 1, 8 and 9.
     */
    private final int code;
    @Nullable
    private final String message;
    @Nullable
    private final Throwable cause;

    ApiResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * All fields are final, so one instance can be shared, as Results does with its constant
     * results.
     */
    ApiResult(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Gets the error cause.
     *
     * @return A cause. Otherwise, it returns {@code null}.
     */
    @Nullable
    public Throwable getCause() {
        return cause;
    }

    /**
     * Gets the code of the result.
     *
     * @return A result code.
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the message of the result.
     *
     * @return A result message.
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Returns whether if failed.
     *
     * @return If failed, it returns {@code true}. Otherwise, it returns {@code false}.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Returns whether if succeeded.
     *
     * @return If there is no error, it returns {@code true}. Otherwise, it returns {@code false}.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String toString() {
        // A null message or cause prints as the text "null".
        return "code: " + code + ", message: " + message + ", cause: " + cause;
    }

}
