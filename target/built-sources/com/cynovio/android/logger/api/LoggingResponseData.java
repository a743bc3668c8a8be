package com.cynovio.android.logger.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonWrapper;

/**
 * 로그 전송 응답 정보.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LoggingResponseData {

    private static final String KEY_IS_SUCCESSFUL = "isSuccessful";
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_RESULT_MESSAGE = "resultMessage";

    private static final String KEY_HEADER = "header";
    private static final String KEY_BODY = "body";
    private static final String KEY_DATA = "data";

    private static final String KEY_RESULT_LIST = "resultList";

    private final JSONObject json;

    private final boolean successful;

    private final int resultCode;

    private final String resultMessage;

    @Nullable
    private List<LoggingResult> resultList;

    /**
     * 생성자.
     *
     * @param responseBody 응답 본문
     */
    @SuppressWarnings("ConstantConditions")
    LoggingResponseData(@Nullable final String responseBody) throws JSONException {
        // The header must hold isSuccessful, resultCode and resultMessage. A missing field or a
        // wrong type throws JSONException and the whole response fails.
        json = new JSONObject(responseBody);

        JSONObject headerJson = json.getJSONObject(KEY_HEADER);
        successful = headerJson.getBoolean(KEY_IS_SUCCESSFUL);
        resultCode = headerJson.getInt(KEY_RESULT_CODE);
        resultMessage = headerJson.getString(KEY_RESULT_MESSAGE);
        // The per-item list is parsed only when the header reports success. Otherwise
        // getResultList returns null.
        if (successful) {
            resultList = parseResultList(json);
        }
    }

    /**
     * 응답 JSON 객체를 파싱하여 결과 리스트를 반환한다.
     *
     * @param json 응답 JSON 객체
     * @return 결과 리스트
     * @throws JSONException JSON 파싱 오류
     */
    @NonNull
    private static List<LoggingResult> parseResultList(@NonNull JSONObject json) throws JSONException {
        // A successful response must contain body.data.resultList as an array, or JSONException is
        // thrown.
        JSONArray resultListJson = json.getJSONObject(KEY_BODY).getJSONObject(KEY_DATA).getJSONArray(KEY_RESULT_LIST);
        List<LoggingResult> resultList = new ArrayList<>();

        for (int i = 0; i < resultListJson.length(); i++) {
            JSONObject resultJson = resultListJson.getJSONObject(i);

            int resultCode = resultJson.getInt("resultCode");
            String resultMessage = resultJson.getString("resultMessage");
            // Extras keep the entire item object, including resultCode and resultMessage.
            Map<String, Object> extras = (new JsonWrapper(resultJson)).toMap();

            // Each entry carries the server's own code, so isSuccess() is true only when that
            // resultCode is 0.
            resultList.add(new LoggingResult(resultCode, resultMessage, extras));
        }

        return resultList;
    }

    /**
     * 결과 코드를 반환한다.
     *
     * @return 결과 코드
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * 결과 메시지를 반환한다.
     *
     * @return 결과 메시지
     */
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * 결과 리스트를 반환한다.
     *
     * @return 결과 리스트
     */
    @Nullable
    public List<LoggingResult> getResultList() {
        return resultList;
    }

    /**
     * 응답 성공 여부를 반환한다.
     *
     * @return 응답 성공 여부
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * 문자열로 변환하여 반환한다.
     *
     * @return 문자열
     */
    @Override
    public String toString() {
        try {
            return json.toString(2);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return json.toString();
        }
    }
}
