package com.cynovio.android.logger.api;

import com.cynovio.android.http.SimpleHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings API 용 HTTP 응답 정보.
 */
public class SettingsHttpResponse extends SimpleHttpResponse {

    /**
     * JSON 형태로 된 응답 본문을 설정 값으로 파싱한다.
     *
     * @return 설정 값
     * @throws JSONException JSON 파싱 실패
     */
    ServiceConfig parseSettings() throws JSONException {
        // Unlike LoggingHttpResponse.parseData, there is no null check here. The body goes to
        // ServiceConfig as is.
        return new ServiceConfig(getBody());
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
            // If the body is not a JSON object, the whole dump falls back to the default Object
            // form.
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
