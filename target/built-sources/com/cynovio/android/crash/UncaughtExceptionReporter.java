package com.cynovio.android.crash;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.cynovio.android.InternalLogger;

/**
 * 예외 핸들링을 위한 이벤트 감지와 전달된 예외를 전송 가능한 형태로 변환 작업 및 결과에 따른 예외를 처리해 주는 구현 클래스입니다.<br/>
 *
 * <p>Implementation class that detects events for exception handling, transforms exceptions into a transmissible form, and handles exceptions according to the result.
 */
public class UncaughtExceptionReporter implements ReporterLifecycle {
    private static final String TAG = "UncaughtExceptionReporter";

    @NonNull
    private final UncaughtExceptionHook uncaughtHook;
    @NonNull
    private final CrashDumpFormatter formatter;
    @NonNull
    private final CrashReportHandler reportHandler;

    private void sendCrashReport(@NonNull Throwable throwable) {
        byte[] dumpData = formatter.format(throwable);
        InternalLogger.debug(TAG, "Dump data size: " + dumpData.length + " bytes");

        // NO_WRAP produces one line with no breaks. Every started group of 3 bytes becomes 4
        // characters, so 300 bytes give 400 characters and 301 bytes give 404.
        String base64DumpData = Base64.encodeToString(dumpData, Base64.NO_WRAP);
        InternalLogger.debug(TAG, "Base64 dump data size: " + base64DumpData.length() + " bytes");

        CrashReport report = CrashReport.newBuilder()
                .setMessage(throwable.toString())
                .setCrashStyle(CrashPlatform.ANDROID_JAVA)
                .setSymbolMethod(CrashSymbolMethod.PROGUARD)
                .setDumpData(base64DumpData)
                .build();

        reportHandler.handle(report);
    }

    public UncaughtExceptionReporter(@NonNull UncaughtExceptionHook uncaughtHook,
                                     @NonNull CrashDumpFormatter formatter,
                                     @NonNull CrashReportHandler reportHandler) {
        this.uncaughtHook = uncaughtHook;
        this.formatter = formatter;
        this.reportHandler = reportHandler;
    }

    public static UncaughtExceptionReporter create(@NonNull CrashDumpFormatter formatter,
                                                   @NonNull CrashReportHandler reportHandler) {
        // Uses the interceptor, which replaces the default uncaught exception handler, as the
        // hook.
        return new UncaughtExceptionReporter(new UncaughtExceptionInterceptor(), formatter, reportHandler);
    }

    @Override
    public boolean isEnabled() {
        return uncaughtHook.isEnabled();
    }

    @Override
    public void start() {
        UncaughtExceptionHook.UncaughtExceptionCallback handler = new UncaughtExceptionHook.UncaughtExceptionCallback() {
            @Override
            public void onUncaughtException(@NonNull Throwable throwable) {
                sendCrashReport(throwable);
            }
        };

        // With create(), the callback runs inside the interceptor, so the report is handed off
        // before the crash is forwarded to any previous default handler.
        uncaughtHook.install(handler);
    }
}
