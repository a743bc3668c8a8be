package com.cynovio.android.crash;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 크래시 정보 추출 및 변환기를 구현한 클래스입니다. 디바이스 기본 정보와 스택 트레이스를 포함합니다.<br/>
 *
 * <p>Class implementing crash information extractor and converter. The output contains basic device information and the stack trace.
 */
public class StackTraceDumpFormatter implements CrashDumpFormatter {

    private final DeviceInfoSource deviceInfo;

    public StackTraceDumpFormatter(@NonNull DeviceInfoSource deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Every line ends in '\n', so the stack trace appended after the header starts on its own
     * line. Build fields come first, then the DeviceInfoSource sections in a fixed order.
     */
    private String buildDeviceHeader() {
        StringBuilder builder = new StringBuilder();

        builder.append("Product: ").append(Build.PRODUCT).append('\n');
        builder.append("CPU_ABI: ").append(Build.CPU_ABI).append('\n');
        builder.append("TAGS: ").append(Build.TAGS).append('\n');
        builder.append("VERSION_CODES.BASE: ").append(Build.VERSION_CODES.BASE).append('\n');
        builder.append("MODEL: ").append(Build.MODEL).append('\n');
        builder.append("SDK: ").append(Build.VERSION.SDK_INT).append('\n');
        builder.append("VERSION.RELEASE: ").append(Build.VERSION.RELEASE).append('\n');
        builder.append("DEVICE: ").append(Build.DEVICE).append('\n');
        builder.append("DISPLAY: ").append(Build.DISPLAY).append('\n');
        builder.append("BRAND: ").append(Build.BRAND).append('\n');
        builder.append("BOARD: ").append(Build.BOARD).append('\n');
        builder.append("FINGERPRINT: ").append(Build.FINGERPRINT).append('\n');
        builder.append("ID: ").append(Build.ID).append('\n');
        builder.append("MANUFACTURER: ").append(Build.MANUFACTURER).append('\n');
        builder.append("USER: ").append(Build.USER).append('\n');
        builder.append(deviceInfo.getRuntimeMemoryInfo()).append('\n');
        builder.append(deviceInfo.getMemoryInfo()).append('\n');
        builder.append(deviceInfo.getDebugMemoryInfo()).append('\n');
        builder.append(deviceInfo.getDiskInfo()).append('\n');
        builder.append(deviceInfo.getDisplayInfo()).append('\n');

        return builder.toString();
    }

    /**
     * 발생한 예외를 전송 가능한 바이너리 형태로 변환합니다.<br/>
     * <p>Converts the occurred exception to a transmittable binary <br/>
     *
     * @param exception 발생하는 예외 <br/>
     *                  <p>Exception.</p>
     * @return 기본 문자셋으로 변환된 바이너리 데이터
     */
    @Override
    public byte[] format(@NonNull Throwable exception) {
        // The header is built at format time, so the memory and disk figures reflect the moment of
        // the crash.
        String deviceHeader = buildDeviceHeader();
        String stackTrace = Log.getStackTraceString(exception);
        // getBytes() without an argument uses the platform default charset, so the receiver must
        // decode with the same one.
        byte[] data = (deviceHeader + stackTrace).getBytes();

        return data;
    }
}
