package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 설정 불러오기 과정 중 발생하는 오류.
 */
public class SettingsException extends Exception {

    private static final long serialVersionUID = -8244524869768435138L;

    /**
     * 생성자.
     *
     * @param message 오류 메시지
     */
    SettingsException(@NonNull String message) {
        // Constructors are package-private, so only this package raises this error.
        super(message);
    }

    /**
     * 생성자.
     *
     * @param message 오류 메시지
     * @param cause 오류 원인
     */
    SettingsException(@NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
