package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * 결제 SDK 디버그 로그를 처리하기 위한 유틸리티 클래스입니다.
 */
public class DebugLog {

    /**
     * 인스턴스 생성을 막기 위한 private 생성자.
     */
    private DebugLog() {
    }

    /**
     * 로그 출력 요청을 받습니다. 현재는 아무 작업도 하지 않습니다.
     *
     * @param tag 태그
     * @param message 출력할 메시지
     */
    public static void log(@NonNull String tag, @NonNull String message) {
    }
}
