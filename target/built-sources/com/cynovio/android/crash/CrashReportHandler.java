package com.cynovio.android.crash;

import androidx.annotation.NonNull;

/**
 * 발생한 크래시를 전달하기 위한 인터페이스입니다.<br/>
 *
 * <p>Interface to propagate the crash that occurred.
 */
public interface CrashReportHandler {

    /**
     * 발생한 크래시를 전달받습니다. </br>
     *
     * <p>Delivers the crash that occurred.
     *
     * @param report 크래시 납입 정보 <br/>
     *               <p>Crash delivery information.</p>
     */
    void handle(@NonNull CrashReport report);
}
