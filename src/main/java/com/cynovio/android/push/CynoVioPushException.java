/*
 * Adds an int code to the usual message and cause. Each constructor ends in the four-argument one,
 * which hands message and cause to Exception and keeps the code for getCode. The ApiResponse form
 * copies its result code, result message and cause.
 */
package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.ApiResponse;

/** A failed push API call: the server's result code, or one of the client's ErrorCode values. */
public class CynoVioPushException extends Exception {
    private final int code;

    public CynoVioPushException(@NonNull ApiResponse response) {
        this(response.getResultCode(), response.getResultMessage(), response.getCause());
    }

    /**
     * The message is taken from the cause, so a null cause leaves both the message and the cause
     * null.
     */
    public CynoVioPushException(int code, @Nullable Throwable cause) {
        this(code, cause != null ? cause.getMessage() : null, cause);
    }

    public CynoVioPushException(int code, @Nullable String message) {
        this(code, message, null);
    }

    public CynoVioPushException(int code, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
