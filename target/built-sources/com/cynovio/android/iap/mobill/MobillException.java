package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Exception of Mobill result.
 */
public class MobillException extends Exception {

    private static final long serialVersionUID = 3909623645210498193L;

    @NonNull
    private final ApiResult mResult;

    /**
     * Mobill exception
     *
     * @param result Mobill API result
     */
    public MobillException(@NonNull ApiResult result) {
        // The message is "code:message". For example, code 400 with message "Bad" gives "400:Bad",
        // and a null message gives "400:null". The result's cause becomes this exception's cause.
        super(result.getCode() + ":" + result.getMessage(), result.getCause());
        mResult = result;
    }

    /**
     * Mobill exception
     */
    MobillException(int code, @Nullable String message) {
        // Wraps the code and message in an ApiResult with no cause.
        this(new ApiResult(code, message, null));
    }

    /**
     * Mobill exception
     */
    MobillException(int code, @Nullable String message, @Nullable Throwable cause) {
        this(new ApiResult(code, message, cause));
    }

    @NonNull
    public ApiResult getResult() {
        return mResult;
    }
}
