package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

/**
 * The exception that occurred during trace.
 */
public class MobillTraceException extends Exception {
    private static final long serialVersionUID = -844212758034114198L;

    /**
     * The exception that occurred during trace.
     *
     * @param code    Result code
     * @param message Result message
     */
    MobillTraceException(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * The exception that occurred during trace.
     *
     * @param code    Result code
     * @param message Result message
     * @param cause   Exception cause
     */
    MobillTraceException(int code, @Nullable String message, @Nullable Throwable cause) {
        // Uses the same "code:message" format as MobillException. The code is kept only in this
        // text, since no ApiResult or code field is stored.
        super(code + ":" + message, cause);
    }
}
