package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * 토스트 메시지 디스플레이.
 */
public final class SimpleToast {
    private final static String TAG = "SimpleToast";

    /**
     * 주어진 메시지를 주어진 시간 동안 디스플레이한다.
     *
     * @param context  토스트를 표시할 컨텍스트
     * @param message  메시지
     * @param duration 토스트 표시 시간
     */
    public static void showToast(@NonNull Context context, @NonNull String message, int duration) {
        // The full message text is written to the debug log.
        Logger.d(TAG, "showToast(" + message + ")");

        Runnable runner = () -> Toast.makeText(context, message, duration).show();
        // Toasts need a looper thread, so calls from other threads are posted to the main looper
        // and shown later.
        if (Looper.myLooper() != context.getMainLooper()) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(runner);
        } else {
            runner.run();
        }
    }
}
