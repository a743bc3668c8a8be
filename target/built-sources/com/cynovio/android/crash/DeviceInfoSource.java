package com.cynovio.android.crash;

/**
 * 크래시 발생 시 추가되는 디바이스 상세 정보 수집기 인터페이스입니다.<br/>
 *
 * <p>Device detail collector interface added when a crash occurs.
 */
public interface DeviceInfoSource {
    /**
     * 현재 디바이스의 RAM 상태를 수집합니다. <br/>
     *
     * <p>Collect the RAM status of the current device.
     *
     * @return 수집된 RAM 정보 <br/>
     * <p>Collected RAM information.</p>
     */
    String getMemoryInfo();

    /**
     * 현재 디바이스의 디스플레이 상태를 수집합니다.<br/>
     *
     * <p>Collect the current display status of the device.
     *
     * @return 수집된 디스플레이 정보 <br/>
     * <p>The collected display information.</p>
     */
    String getDisplayInfo();

    /**
     * 현재 런타임 메모리 상태를 수집합니다.<br/>
     *
     * <p>Collect the current runtime memory status.
     *
     * @return 수집된 런타임 메모리 정보 <br/>
     * <p>The collected runtime memory information.</p>
     */
    String getRuntimeMemoryInfo();

    /**
     * 현재 디버깅 메모리 상태를 수집합니다.<br/>
     *
     * <p>Collect the current debugging memory status.
     *
     * @return 수집된 디버깅 메모리 정보 <br/>
     * <p>The collected debugging memory information.</p>
     */
    String getDebugMemoryInfo();

    /**
     * 현재 디스크 상태를 수집합니다.<br/>
     *
     * <p>Collects the current disk state.
     *
     * @return 수집된 디스크 사용 정보 <br/>
     * <p>The collected disk usage information.</p>
     */
    String getDiskInfo();
}
