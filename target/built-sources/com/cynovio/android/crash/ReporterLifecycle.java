package com.cynovio.android.crash;

/**
 * 크래시 리포터의 생명주기를 관리하기 위한 인터페이스입니다. <br/>
 *
 * <p>Interface for managing the life cycle of the Crash Reporters.
 */
public interface ReporterLifecycle {

    /**
     * 크래시 리포터가 활성화 상태인지 확인합니다.<br/>
     *
     * <p>Check if the crash reporter is active or not.
     *
     * @return 리포터의 활성화 여부 <br/>
     * <p>Whether or not the reporter is active.</p>
     */
    boolean isEnabled();

    /**
     * 크래시 리포팅을 시작합니다.<br/>
     *
     * <p>Start the crash reporting.
     */
    void start();

}
