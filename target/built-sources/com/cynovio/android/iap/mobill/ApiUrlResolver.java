package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

import app.util.StringMerger;

class ApiUrlResolver {

    private static final String zoneBUrl = StringMerger.interleave(
            "hts/apaaiipcodtatcm",
            "tp:/lh-p-a.lu.os.o");

    private static final String zoneCUrl = StringMerger.interleave(
            "hts/bt-p-a.lu.os.o",
            "tp:/eaaiipcodtatcm");

    private static final String defaultUrl = StringMerger.interleave(
            "hts/aiipcodtatcm",
            "tp:/p-a.lu.os.o");

    private static final String sandboxUrl = StringMerger.interleave(
            "hts/aiipacgl.osoe.e",
            "tp:/p-atc.sbtatvnnt");

    static URL resolveUrl(@NonNull ServiceZone zone, boolean isSandbox) throws MalformedURLException {
        // 사용자 설정 API URL이 있으면 반환합니다.
        URL apiUrl = ApiUrlConfig.getApiUrl();
        if (apiUrl != null) {
            return apiUrl;
        }

        // 기본 endpoint 정보로 요청 URL을 생성합니다.
        String endpoint = resolveUrlString(zone, isSandbox);
        return new URL(endpoint);
    }

    @NonNull
    private static String resolveUrlString(@NonNull ServiceZone zone, boolean isSandbox) {
        // 서비스 존(zone)별 endpoint 정보를 반환합니다.
        if (ServiceZone.ALPHA.equals(zone)) {
            return zoneBUrl;
        }

        if (ServiceZone.BETA.equals(zone)) {
            return zoneCUrl;
        }

        // 기본 endpoint 정보를 반환합니다.
        return isSandbox ? sandboxUrl : defaultUrl;
    }
}
