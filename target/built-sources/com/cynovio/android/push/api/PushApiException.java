package com.cynovio.android.push.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * 에러 코드를 가진 예외입니다.<br/>
 * 발생하는 에러 코드를 사용하면 실패 원인을 파악할 수 있습니다.
 * </p>
 */
public class PushApiException extends Exception {

    private final int mCode;

    /**
     * {@link PushApiException}을 생성합니다.
     *
     * @param code    원인을 파악할 수 있는 에러 코드
     * @param message 에러에 대한 상세 메시지
     */
    public PushApiException(int code, @NonNull String message) {
        this(code, message, null);
    }

    /**
     * {@link PushApiException}을 생성합니다.
     *
     * @param code    원인을 파악할 수 있는 에러 코드
     * @param message 에러에 대한 상세 메시지
     * @param cause   에러 원인으로 {@link Throwable}
     */
    public PushApiException(int code, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    /**
     * 원인을 파악할 수 있는 에러 코드를 돌려줍니다.<br/>
     * 성공 일 경우, <code>0</code>을 돌려줍니다.
     *
     * @return 에러 코드
     */
    public int getCode() {
        return mCode;
    }

    /**
     * 성공 여부를 돌려줍니다. <br/>
     * 에러 코드가 <code>0</code>일 경우. 성공으로 판단합니다.
     *
     * @return 성공이면 {@code true} ; 그렇지 않으면, {@code false}
     */
    public boolean isSuccess() {
        return mCode == 0;
    }

}
