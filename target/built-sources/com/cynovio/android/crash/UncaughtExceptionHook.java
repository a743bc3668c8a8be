package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * 캡쳐되지 않은 예외를 캡쳐하는 후크 인터페이스입니다.<br/>
 *
 * <p>This is the interface for capturing uncaptured exceptions.
 */
public interface UncaughtExceptionHook {

    /**
     * Captured된 예외를 컨트롤할 콜백 클래스입니다.<br/>
     *
     * <p>Callback class to control the captured exception.
     */
    interface UncaughtExceptionCallback {
        /**
         * Captured된 예외 이벤트가 발생했을 때 실행됩니다. <br/>
         *
         * <p>Executed when a captured exception event occurs.
         *
         * @param throwable 발생한 예외 <br/>
         *                  <p>Exception.</p>
         */
        void onUncaughtException(@NonNull Throwable throwable);
    }

    /**
     * 후크의 활성화 여부를 조회합니다.<br/>
     *
     * <p>Queries whether the hook is activated or not.
     *
     * @return 후크의 활성화 여부 <br/>
     * <p>Activation of hook.</p>
     */
    boolean isEnabled();

    /**
     * 예외 후크를 설치합니다.<br/>
     *
     * <p>Installs the Capture hook.
     *
     * @param callback 예외 감지시 콜백 <br/>
     *                 <p>Callback during exception detection.</p>
     */
    void install(@NonNull UncaughtExceptionCallback callback);
}
