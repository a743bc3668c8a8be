package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.http.HttpClient;
import com.cynovio.android.logger.ApiVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

import app.util.Preconditions;

/**
 * 서비스 설정 정보 API를 호출하기 위한 클래스.
 */
@SuppressWarnings("WeakerAccess")
public class SettingsApi {

    /**
     * 로그 태그.
     */
    private static final String TAG = "SettingsApi";

    /**
     * 실제로 HTTP 요청을 수행한다.
     *
     * @param request HTTP 요청 정보
     * @return HTTP 응답 정보
     * @throws IOException 오류 발생 시
     */
    @WorkerThread
    @NonNull
    private static SettingsHttpResponse executeRequest(@NonNull SettingsHttpRequest request) throws IOException {
        // Uses the general HttpClient, which reports every transport failure as IOException.
        return HttpClient.execute(request, SettingsHttpResponse.class);
    }

    /**
     * 서비스 설정 정보 API를 호출한다.
     * 해당 메소드는 반드시 BackgroundThread 실행되어야 한다.
     *
     * @param apiVersion API 버전
     * @param serviceZone 서비스 대역
     * @param cloudEnvironment 클라우드 환경
     * @return 서비스 설정 정보
     * @throws SettingsException 설정 불러오기 실패
     */
    @WorkerThread
    @NonNull
    public static ServiceConfig fetchSettings(@NonNull ApiVersion apiVersion,
                                              @NonNull ServiceZone serviceZone, @NonNull String cloudEnvironment) throws SettingsException {
        try {
            // A URL that cannot be built is reported as SettingsException, keeping the original as
            // the cause.
            return fetchSettingsFromUrl(ConfigUrlBuilder.getLogsConfUrl(apiVersion, serviceZone, cloudEnvironment));
        } catch (MalformedURLException e) {
            throw new SettingsException(e.toString(), e);
        }
    }

    /**
     * 서비스 설정 정보 API를 호출한다.
     * 해당 메소드는 반드시 BackgroundThread 실행되어야 한다.
     *
     * @param url URL (지정된 URL 사용)
     * @return 서비스 설정 정보
     * @throws SettingsException 설정 불러오기 실패
     */
    @WorkerThread
    @NonNull
    public static ServiceConfig fetchSettingsFromUrl(@NonNull URL url) throws SettingsException {
        // Fails at once when called on the main thread, before any request is made.
        Preconditions.checkNotOnMainThreadMessage(
                SettingsApi.class.getCanonicalName() + "#call() method should be called from the worker thread");
        try {
            SettingsHttpRequest httpRequest = new SettingsHttpRequest(url);

            SettingsDebugLogger.log(TAG, "Settings request: " + httpRequest);
            SettingsHttpResponse httpResponse = executeRequest(httpRequest);
            SettingsDebugLogger.log(TAG, "Settings response: " + httpResponse);
            // When the response does not report success, the body is not parsed and the message
            // reads like "Not Found (404)".
            if (!httpResponse.isSuccess()) {
                String message = String.format(Locale.getDefault(), "%s (%d)", httpResponse.getMessage(), httpResponse.getCode());
                throw new SettingsException(message);
            }

            return httpResponse.parseSettings();
        } catch (IOException | JSONException exception) {
            // IO and JSON failures are both wrapped. exception.toString() puts the exception class
            // name in the message.
            throw new SettingsException(exception.toString(), exception);
        }
    }
}
