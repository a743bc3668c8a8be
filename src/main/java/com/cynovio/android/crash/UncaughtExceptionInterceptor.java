package com.cynovio.android.crash;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 캡쳐되지 않은 예외 감지로 인한 알림을 받는 구현 클래스입니다. <br/>
 *
 * <p>Implementation class that receives a notification due to the detection of uncaptured exceptions.
 */
class UncaughtExceptionInterceptor implements UncaughtExceptionHook, Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtExceptionHandler";

    @Nullable
    private Thread.UncaughtExceptionHandler previousHandler;
    @Nullable
    private UncaughtExceptionCallback callback;
    @NonNull
    private final AtomicBoolean handling = new AtomicBoolean(false);

    @Override
    public boolean isEnabled() {
        return callback != null;
    }

    @Override
    public void install(@NonNull UncaughtExceptionCallback callback) {
        // The previous default handler is saved before it is replaced, so the crash still reaches
        // it afterwards.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.callback = callback;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 예외 발생 시 예외 후크를 가로채 처리합니다. 중복된 예외 처리를 방지하기 위해 atomic boolean 을 사용합니다.<br/>
     *
     * <p>Intercepts and processes the exception hook when an exception occurs. An atomic boolean is used to prevent duplicate Exception Handling.
     *
     * @param thread    발생한 쓰레드 <br/>
     *                  <p>Thread that throws the exception.</p>
     * @param throwable 발생한 예외 <br/>
     *                  <p>Exception.</p>
     * @see Thread
     * @see Throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        InternalLogger.debug(TAG, "uncaughtException: {\n"
                + "Thread: " + thread + "\n"
                + "Throwable: " + throwable + "\n"
                + "StackTrace: " + Log.getStackTraceString(throwable) + "\n"
                + "}");
        // While one exception is being handled, any further call returns at once and skips both
        // the callback and the previous handler.
        if (handling.getAndSet(true)) {
            // Do nothing.
            return;
        }
        try {
            UncaughtExceptionCallback currentCallback = callback;
            if (currentCallback != null) {
                currentCallback.onUncaughtException(throwable);
            }
        } catch (Exception e) {
            // A failing callback is only logged, so it cannot stop the previous handler from
            // running.
            InternalLogger.error(TAG, "An error occurred in the uncaught exception handler.", e);
        } finally {
            // This runs in finally, so the chained handler is called whether the callback returns
            // or throws. The flag is reset only after that call returns.
            Thread.UncaughtExceptionHandler handler = previousHandler;
            if (handler != null) {
                handler.uncaughtException(thread, throwable);
            }
            handling.set(false);
        }
    }
}
