package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 로그 전송 과정 중 발생하는 오류.
 */
public class LoggingException extends Exception {

    private static final long serialVersionUID = -2188994403873386696L;

    /**
     * The whole result is kept so callers can read both the code and the message, not only the
     * exception text.
     */
    @NonNull
    private final LoggingResult mResult;

    /**
     * 생성자.
     *
     * @param code 오류 코드
     * @param message 오류 메시지
     */
    public LoggingException(int code, @Nullable String message) {
        this(new LoggingResult(code, message));
    }

    /**
     * 오류 코드를 반환한다.
     *
     * @return 오류 코드
     */
    public int getCode() {
        return mResult.getCode();
    }

    /**
     * 로그 전송 결과를 반환한다.
     *
     * @return 로그 전송 결과
     */
    @NonNull
    public LoggingResult getResult() {
        return mResult;
    }

    /**
     * 생성자.
     *
     * @param code 오류 코드
     * @param message 오류 메시지
     * @param cause 실제 오류 원인
     */
    LoggingException(int code, @Nullable String message, @Nullable Throwable cause) {
        this(new LoggingResult(code, message), cause);
    }

    /**
     * 생성자.
     *
     * @param result 로그 전송 결과
     */
    LoggingException(@NonNull LoggingResult result) {
        this(result, null);
    }

    /**
     * 생성자.
     *
     * @param result 로그 전송 결과
     * @param cause 실제 오류 원인
     */
    @SuppressWarnings("ConstantConditions")
    LoggingException(@NonNull LoggingResult result, @Nullable Throwable cause) {
        // The result's message becomes the exception message, so getMessage() and
        // getResult().getMessage() always match. Both may be null.
        super(result.getMessage(), cause);
        mResult = result;
    }
}
