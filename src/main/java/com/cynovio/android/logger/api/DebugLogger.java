package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.InternalLogger;

/**
 * 디버그 용 로그.
 */
public class DebugLogger {

    /**
     * Off by default, so request and response dumps print only after setEnabled(true).
     */
    private static boolean enabled;

    /**
     * 생성자.
     */
    private DebugLogger() {
    }

    /**
     * 출력한다.
     *
     * @param tag 식별자
     * @param message 메시지
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            InternalLogger.debug(tag, message);
        }
    }

    /**
     * 활성화 설정.
     *
     * @param enabled 활성화 여부
     */
    public static void setEnabled(boolean enabled) {
        DebugLogger.enabled = enabled;
    }
}
