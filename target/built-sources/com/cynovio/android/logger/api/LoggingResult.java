package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송 결과.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "unused"})
public class LoggingResult {

    /**
     * 로그가 정상적으로 전송됨.
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 로그 서버 자체의 오류. HTTP 응답코드가 2xx 범위가 아닌 경우.
     */
    public static final int CODE_SERVER_ERROR = 1;

    /**
     * 로그 서버 접근 실패.
     */
    public static final int CODE_CONNECTION_ERROR = 2;

    /**
     * 전송 실패.
     */
    public static final int CODE_TRANSMISSION_ERROR = 3;

    /**
     * 로그 서버 응답 처리 실패.
     */
    public static final int CODE_RESPONSE_ERROR = 4;

    /**
     * JSON 처리 오류. 서버 응답 처리, 전송 데이터 직렬화 등 JSON 처리에 오류가 발생.
     */
    public static final int CODE_JSON_ERROR = 9;

    // For transport failures this is one of the CODE_ constants. For per-item results it holds the
    // server's own resultCode, so values outside the constants can appear.
    private final int code;

    @Nullable
    private final String message;

    // Null for transport failures. For per-item server results it holds every field of that item,
    // including resultCode and resultMessage.
    @Nullable
    private final Map<String, Object> extras;

    /**
     * 생성자.
     *
     * @param code 코드
     * @param message 메시지
     */
    LoggingResult(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * 코드를 반환한다.
     *
     * @return 코드
     */
    public int getCode() {
        return code;
    }

    /**
     * 추가 데이터를 반환한다.
     *
     * @return 추가 데이터
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * 메시지를 반환한다.
     *
     * @return 메시지
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * 문자열 데이터를 반환한다. 입력된 키 값에 대한 데이터 값이 문자열이 아닐 경우 {@code null} 을 반환한다.
     *
     * @param key 키
     * @return 문자열 데이터, 문자열이 아닐 경우 {@code null}
     */
    @Nullable
    public String getStringExtra(@NonNull String key) {
        if (extras == null) {
            return null;
        }
        Object value = extras.get(key);
        // A key that maps to a number or a nested object gives null, not its text form.
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    /**
     * 로그 전송 실패 여부를 반환한다.
     *
     * @return 로그 전송 실패 여부
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * 로그 전송 성공 여부를 반환한다.
     *
     * @return 로그 전송 성공 여부
     */
    public boolean isSuccess() {
        // Only 0 counts as success. Any other code is a failure, including codes not listed here.
        return code == CODE_SUCCESS;
    }

    /**
     * 문자열로 변환하여 반환한다.
     *
     * @return 문자열
     */
    @NonNull
    @Override
    public String toString() {
        try {
            // Indented by two spaces. putOpt leaves out a null message or null extras instead of
            // writing JSON null.
            return new JSONObject()
                    .put("code", code)
                    .putOpt("message", message)
                    .putOpt("extras", extras != null ? new JSONObject(extras) : null)
                    .toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            // If serialisation fails, the default Object form is returned.
            return super.toString();
        }
    }

    /**
     * 생성자.
     *
     * @param code 코드
     * @param message 메시지
     * @param extras 추가 데이터
     */
    LoggingResult(int code, @Nullable String message, @Nullable Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }
}
