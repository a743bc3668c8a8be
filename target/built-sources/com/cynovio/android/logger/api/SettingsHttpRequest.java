package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request for settings, with no body and no extra headers.
 */
class SettingsHttpRequest implements HttpRequest {

    /**
     * Both timeouts are 5 seconds, given in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 5 * 1000;

    private final URL url;

    /**
     * 생성자.
     *
     * @param url URL
     */
    SettingsHttpRequest(@NonNull URL url) {
        this.url = url;
    }

    /**
     * Connect 타임 아웃을 반환한다.
     *
     * @return Connect 타임 아웃(Millisecond)
     */
    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    /**
     * Body를 반환한다.
     *
     * @return 요청 본문
     */
    @Nullable
    @Override
    public String getBody() {
        return null;
    }

    /**
     * 요청 헤더를 반환한다.
     *
     * @return 요청 헤더
     */
    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Returns null rather than an empty map, so no headers are added.
        return null;
    }

    /**
     * Read 타임 아웃을 반환한다.
     *
     * @return Read 타임 아웃(Millisecond)
     */
    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    /**
     * HTTP 요청 메소드를 반환한다.
     *
     * @return HTTP 요청 메소드
     */
    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    /**
     * URL를 반환한다.
     *
     * @return URL
     */
    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    /**
     * 문자열로 변환하여 반환한다.
     *
     * @return 문자열
     */
    @Override
    public String toString() {
        try {
            // The dump holds only the URL, since the request has no body.
            return new JSONObject()
                    .putOpt("url", url)
                    .toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return super.toString();
        }
    }
}
