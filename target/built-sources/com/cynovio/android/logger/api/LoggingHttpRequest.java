package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.http.HttpRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging API 전용 HTTP 요청 정보.
 */
class LoggingHttpRequest implements HttpRequest {

    /**
     * Both timeouts are 5 seconds, given in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5 * 1000;

    private static final int READ_TIMEOUT = 5 * 1000;

    private final URL url;

    private final String body;

    /**
     * 생성자.
     *
     * @param request 로깅 요청 정보 객체
     * @throws JSONException JSON 변환 실패
     */
    LoggingHttpRequest(@NonNull final LoggingRequest request) throws JSONException {
        this.url = request.getUrl();
        // The body is serialised once, here. Later changes to the request's maps do not change
        // this body.
        this.body = toJsonBody(request.getData());
    }

    /**
     * Replace the space character to underscore character
     *
     * @param s input
     * @return output string
     */
    private static String replaceSpacesWithUnderscore(@NonNull final String s) {
        // Only the space character is replaced; tabs and other whitespace stay. For example, "user
        // name" becomes "user_name".
        return s.replace(' ', '_');
    }

    /**
     * 데이터 목록을 JSON 배열 문자열로 변환한다.
     *
     * @param data data bundle
     * @return formatted data bundle
     */
    private String toJsonBody(@NonNull final List<Map<String, Object>> data) throws JSONException {
        // The body is a JSON array with one object per log item, in list order.
        JSONArray dataArray = new JSONArray();
        for (Map<String, Object> map : data) {
            dataArray.put(toJsonObject(map));
        }
        return dataArray.toString();
    }

    private JSONObject toJsonObject(@NonNull final Map<String, Object> item) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        List<Map<String, Object>> extendMapList = new ArrayList<>();
        for (String key : item.keySet()) {
            Object value = item.get(key);
            // Only a Map value under a key starting with '_' is flattened, and the '_' key itself
            // is not written. A non-Map value under such a key, or an empty key, is written as an
            // ordinary field.
            if (value instanceof Map && key.length() > 0 && key.charAt(0) == '_') {
                // underscore(_)로 시작하는 key의 Map 값은 펼쳐서 최상위 필드로 넣는다.
                extendMapList.add((Map<String, Object>) value);
            } else {
                // The key is trimmed, then spaces are replaced. For example, " log type " becomes
                // "log_type". Two keys that normalise to the same name overwrite each other, and
                // the one iterated last wins.
                jsonObject.put(replaceSpacesWithUnderscore(key.trim()), value);
            }
        }
        // Flattened maps are merged after all plain fields, so a plain field always keeps its
        // name.
        for (Map<String, Object> map : extendMapList) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String reservedKey = replaceSpacesWithUnderscore(key.trim());
                // For example, a nested "level" is written as "reserved_level" when "level"
                // already exists. A clash between two flattened maps also gets the prefix.
                if (jsonObject.has(reservedKey)) {
                    reservedKey = "reserved_" + reservedKey;
                }
                jsonObject.put(reservedKey, map.get(key));
            }
        }
        return jsonObject;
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
        return body;
    }

    /**
     * 요청 헤더를 반환한다.
     *
     * @return 요청 헤더
     */
    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Tells the server the body is JSON.
        headers.put("Content-Type", "application/json");
        return headers;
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
        return "POST";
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
            // The body is parsed again so the dump comes out indented.
            return new JSONObject()
                .putOpt("url", url)
                .putOpt("body", (new JSONArray(body)))
                .toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return super.toString();
        }
    }
}
