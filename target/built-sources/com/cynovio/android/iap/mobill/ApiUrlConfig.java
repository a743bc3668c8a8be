package com.cynovio.android.iap.mobill;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Mobill API URL 설정 클래스입니다.<br/>
 * 이 클래스의 메서드를 통해 Mobill API URL을 변경할 수 있습니다.
 *
 * @see MobillService
 */
public class ApiUrlConfig {

    @Nullable
    private static URL apiUrl;

    /**
     * 설정된 Mobill API URL을 반환합니다.
     *
     * @return API URL
     */
    @Nullable
    public static URL getApiUrl() {
        return apiUrl;
    }

    /**
     * Mobill API URL을 설정합니다.<br/>
     * {@code apiUrl}이 {@code null}이면 서비스존(zone), 상용/샌드박스 여부에 따라 Mobill 기본 API URL을 사용합니다.
     *
     * @param apiUrl API URL
     * @throws MalformedURLException 유효하지 않은 URL 문자열
     */
    public static void setApiUrl(@Nullable String apiUrl) throws MalformedURLException {
        setApiUrl(apiUrl != null ? new URL(apiUrl) : null);
    }

    /**
     * Mobill API URL을 설정합니다.<br/>
     * {@code apiUrl}이 {@code null}이면 서비스존(zone), 상용/샌드박스 여부에 따라 Mobill 기본 API URL을 사용합니다.
     *
     * @param apiUrl API URL
     */
    public static void setApiUrl(@Nullable URL apiUrl) {
        ApiUrlConfig.apiUrl = apiUrl;
    }
}
