package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The result of a push SDK operation: code 0 is success; 100-106 are the SDK's failures
 * (not initialized, provider, user ID, push type, API server, token not registered, user tag).
 */
public class PushResult {
    private final int code;
    @Nullable
    private final String message;
    @Nullable
    private final Throwable cause;

    public PushResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    public PushResult(int code, @Nullable String message, @Nullable Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    @NonNull
    public static PushResult success() {
        return new PushResult(0, "Success");
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Throwable getCause() {
        return cause;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @NonNull
    @Override
    public String toString() {
        return "PushResult{code=" + code + ", message=" + message + ", cause=" + cause + "}";
    }
}
