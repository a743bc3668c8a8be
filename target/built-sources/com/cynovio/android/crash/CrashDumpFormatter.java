package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * 발생한 크래시 정보를 전송 가능한 형태로 변환해 주는 구현 클래스가 구현해야할 인터페이스입니다. <br/>
 *
 * <p>Interface that the implementation class that converts the generated crash information into a transmittable form should implement.
 */
public interface CrashDumpFormatter {
    /**
     * 발생한 예외를 전송 가능한 바이너리 형태로 변환합니다.<br/>
     *
     * <p>The occurred exception is converted to a transmittable binary form.
     *
     * @param exception 발생한 예외 <br/>
     *                  <p>Exception.</p>
     * @return 바이너리로 변환된 데이터
     */
    byte[] format(@NonNull Throwable exception);
}
