package com.cynovio.android.audit;

/**
 * Audit 로그 키
 */
public class AuditKeys {

    /**
     * 서비스(어플리케이션)의 고유 식별자
     */
    public static final String APP_ID = "appID";

    /**
     * 서비스(어플리케이션) 이름
     */
    public static final String APP_NAME = "appName";

    /**
     * 서비스(어플리케이션) 버전
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * 사용자 식별자
     */
    public static final String USER_ID = "userID";

    /**
     * 클라이언트 OS
     */
    public static final String OS = "os";

    /**
     * 클라이언트 OS 버전
     */
    public static final String OS_VERSION = "osVersion";

    /**
     * 디바이스 고유 식별자
     */
    public static final String DEVICE_ID = "deviceID";

    /**
     * 설치 식별자
     */
    public static final String SETUP_ID = "setupID";

    /**
     * 실행(세션) 식별자
     */
    public static final String LAUNCHED_ID = "launchedID";

    /**
     * 국가 코드
     */
    public static final String COUNTRY_CODE = "countryCode";

    /**
     * SDK 사용 정보
     */
    public static final String SDK_FUNCTION = "sdkFunction";

    /**
     * 디바이스 모델명 (예 Nexus 4)
     */
    public static final String DEVICE_MODEL = "deviceModel";
}
