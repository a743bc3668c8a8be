package com.cynovio.android.logger.api;

import com.cynovio.android.http.SimpleHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logging API 전용 HTTP 응답 정보.
 */
public class LoggingHttpResponse extends SimpleHttpResponse {

    /**
     * JSON 형태로 된 응답 본문을 로깅 응답 정보로 파싱한다.
     *
     * @return 파싱된 로깅 응답 정보
     * @throws JSONException JSON 파싱 실패
     */
    LoggingResponseData parseData() throws JSONException {
        // A missing body is raised as JSONException, so the caller reports it as CODE_JSON_ERROR
        // like any other parse failure.
        if (getBody() == null) {
            throw new JSONException("JSON string is null");
        }
        return new LoggingResponseData(getBody());
    }

    /**
     * 문자열로 변환하여 반환한다.
     *
     * @return 문자열
     */
    @Override
    public String toString() {
        try {
            final String body = getBody();
            return new JSONObject()
                .putOpt("code", getCode())
                .putOpt("message", getMessage())
                .putOpt("body", (body != null ? (new JSONObject(getBody())) : null))
                .toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return super.toString();
        }
    }
}
