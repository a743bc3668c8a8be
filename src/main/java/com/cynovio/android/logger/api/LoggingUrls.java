package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

import app.util.StringMerger;

/**
 * 서비스 URL 생성 클래스.
 */
@SuppressWarnings("WeakerAccess")
public class LoggingUrls {

    /**
     * Every URL built from a cloud environment uses https on the default port.
     */
    private static final String SCHEME = "https";

    /**
     * System property naming a collector base URL (e.g. http://127.0.0.1:8080); when set it is used
     * instead of the built-in hosts for logs, settings and audit logs.
     */
    public static final String COLLECTOR_URL_PROPERTY = "cynovio.logger.collectorUrl";

    // 호스트 문자열은 두 문자열을 교차 병합하여 만든다.
    private static final String PUBLIC_PRIMARY_HOST = StringMerger.interleave("ailgcahcodtatcm", "p-onrs.lu.os.o");
    private static final String PUBLIC_SECONDARY_HOST = StringMerger.interleave("apaailgcahcodtatcm", "lh-p-onrs.lu.os.o");
    private static final String PUBLIC_TERTIARY_HOST = StringMerger.interleave("bt-p-onrs.lu.os.o", "eaailgcahcodtatcm");

    /**
     * Government hosts use the same zone mapping as public hosts: primary for REAL, secondary for
     * ALPHA, tertiary for BETA.
     */
    private static final String GOVERNMENT_PRIMARY_HOST = StringMerger.interleave("ailgcahgvnnlusriecm", "p-onrs.o-hcodevc.o");
    private static final String GOVERNMENT_SECONDARY_HOST = StringMerger.interleave("ailgcahapagvnnlusriecm", "p-onrs.lh-o-hcodevc.o");
    private static final String GOVERNMENT_TERTIARY_HOST = StringMerger.interleave("ailgcahbt-o-hcodevc.o", "p-onrs.eagvnnlusriecm");

    /**
     * 정부 클라우드에서 사용될 호스트를 반환한다.
     *
     * @param serviceZone 서비스 대역
     * @return 정부 클라우드에서 사용될 호스트
     */
    @NonNull
    private static String governmentHost(@NonNull ServiceZone serviceZone) {
        // Any zone other than REAL, ALPHA or BETA is rejected.
        if (ServiceZone.REAL == serviceZone) {
            return GOVERNMENT_PRIMARY_HOST;
        } else if (ServiceZone.ALPHA == serviceZone) {
            return GOVERNMENT_SECONDARY_HOST;
        } else if (ServiceZone.BETA == serviceZone) {
            return GOVERNMENT_TERTIARY_HOST;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + serviceZone + "].");
        }
    }

    /**
     * 서비스 경로를 생성한다.
     *
     * @param apiVersion API 버전
     * @return 생성된 서비스 경로
     */
    @NonNull
    private static String buildPath(@NonNull ApiVersion apiVersion) {
        // For a version named "v2" the path is "/v2/log".
        return String.format("/%s/log", apiVersion.getName());
    }

    /**
     * 실제 API에 요청을 보낼 호스트를 선언한다.
     *
     * @param cloudEnvironment 클라우드 환경
     * @param serviceZone 서비스 대역
     * @return 호스트 URL
     */
    @NonNull
    private static String resolveHost(@NonNull String cloudEnvironment, @NonNull ServiceZone serviceZone) {
        // Matching is exact and case-sensitive, so "public" is rejected.
        switch (cloudEnvironment) {
            case "PUBLIC":
                return publicHost(serviceZone);
            case "GOVERNMENT":
                return governmentHost(serviceZone);
            default:
                throw new IllegalArgumentException("Invalid cloud environment [" + cloudEnvironment + "].");
        }
    }

    /**
     * API 호스트 주소를 반환한다.
     *
     * @param cloudEnvironment 클라우드 환경
     * @param serviceZone 서비스 대역
     * @param apiVersion API 버전
     * @return URL
     * @throws MalformedURLException [protocol:]//[:port]/[path][?query][#ref]의 형식이 아닌 경우
     */
    @NonNull
    public static URL buildUrl(@NonNull String cloudEnvironment, @NonNull ServiceZone serviceZone,
                               @NonNull ApiVersion apiVersion) throws MalformedURLException {
        String collectorUrl = System.getProperty(COLLECTOR_URL_PROPERTY);
        if (collectorUrl != null) {
            return buildUrlFromString(collectorUrl, apiVersion);
        }
        return new URL(SCHEME, resolveHost(cloudEnvironment, serviceZone), buildPath(apiVersion));
    }

    /**
     * API 호출을 위한 URL을 반환한다.
     *
     * @param url URL 문자열
     * @param apiVersion API 버전
     * @return URL
     * @throws MalformedURLException [protocol:]//[:port]/[path][?query][#ref]의 형식이 아닌 경우
     */
    @NonNull
    public static URL buildUrlFromString(@NonNull String url, @NonNull ApiVersion apiVersion) throws MalformedURLException {
        return buildUrlFromBase(new URL(url), apiVersion);
    }

    /**
     * API 호출을 위한 URL을 반환한다.
     *
     * @param url 기본 URL
     * @param apiVersion API 버전
     * @return URL
     * @throws MalformedURLException [protocol:]//[:port]/[path][?query][#ref]의 형식이 아닌 경우
     */
    @NonNull
    public static URL buildUrlFromBase(@NonNull URL url, @NonNull ApiVersion apiVersion) throws MalformedURLException {
        return new URL(url, buildPath(apiVersion));
    }

    /**
     * 퍼블릭 클라우드에서 사용될 호스트를 반환한다.
     *
     * @param serviceZone 서비스 대역
     * @return 서비스 호스트
     */
    @NonNull
    private static String publicHost(@NonNull ServiceZone serviceZone) {
        // Any zone other than REAL, ALPHA or BETA is rejected.
        if (ServiceZone.REAL == serviceZone) {
            return PUBLIC_PRIMARY_HOST;
        } else if (ServiceZone.ALPHA == serviceZone) {
            return PUBLIC_SECONDARY_HOST;
        } else if (ServiceZone.BETA == serviceZone) {
            return PUBLIC_TERTIARY_HOST;
        } else {
            throw new IllegalArgumentException("Invalid service zone [" + serviceZone + "].");
        }
    }
}
