package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.http.HttpRequest;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.PushLogger;
import com.cynovio.android.push.api.BaseApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.UserInfo;

import java.util.ArrayList;
import java.util.List;

import util.JsonFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 서버의 토큰, 이벤트, tag ID API 를 호출하는 클래스이다.
 */
public class PushApi extends BaseApi {
    /**
     * Every request follows the same order: HTTP status check (code -4), then body parse and
     * header check, then field parsing (code -5).
     */
    private static final String TAG = "PushApi";

    @NonNull
    private final PushUrlBuilder urlBuilder;

    /**
     * 생성자
     *
     * @param environment Push 서버 환경
     */
    public PushApi(@NonNull PushEnvironment environment) {
        this(new PushUrlBuilder(environment));
    }

    /**
     * Package-private so a prepared PushUrlBuilder can be injected. The public constructor always
     * builds one from the environment.
     */
    @VisibleForTesting
    PushApi(@NonNull PushUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
    }

    @NonNull
    private List<String> parseStringList(@NonNull JSONArray jsonArray) throws JSONException {
        List<String> stringList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }

    /**
     * Every field read with getString or getBoolean is required, and one missing field fails the
     * whole parse. Only the two agreement flags and the two agreement date times may be absent.
     */
    @VisibleForTesting
    @NonNull
    static UserInfo parseToken(@NonNull JSONObject tokenObject) throws JSONException {
        String pushType = tokenObject.getString("pushType");
        String token = tokenObject.getString("token");

        String uid = tokenObject.getString("uid");
        String country = tokenObject.getString("country");
        String language = tokenObject.getString("language");
        String timezoneId = tokenObject.getString("timezoneId");

        boolean isNotificationAgreement = tokenObject.getBoolean("isNotificationAgreement");

        // The match is exact and case-sensitive. "ko" counts, but "KO" or "ko-KR" do not, so those
        // get the default true.
        boolean isKo = language.equals("ko");
        boolean isKo2Cn = !isKo;

        // 값이 없으면 언어가 "ko" 가 아닌 경우에만 동의로 간주한다.
        boolean isAdAgreement = tokenObject.has("isAdAgreement")
                ? tokenObject.getBoolean("isAdAgreement")
                : isKo2Cn;

        // Same default rule as isAdAgreement: absent with language "ko" gives false, and absent
        // with "en" gives true.
        boolean isNightAdAgreement = tokenObject.has("isNightAdAgreement")
                ? tokenObject.getBoolean("isNightAdAgreement")
                : isKo2Cn;

        String deviceId = tokenObject.getString("deviceId");
        String updatedDateTime = tokenObject.getString("updatedDateTime");

        // Absent date times come back as null instead of throwing, and UserInfo receives that
        // null.
        String adAgreementDateTime = tokenObject.optString("adAgreementDateTime", null);
        String nightAdAgreementDateTime = tokenObject.optString("nightAdAgreementDateTime", null);
        String activatedDateTime = tokenObject.getString("activatedDateTime");

        return new UserInfo(pushType, token, uid, country, language, timezoneId,
                isNotificationAgreement, isAdAgreement, isNightAdAgreement,
                deviceId, updatedDateTime, adAgreementDateTime, nightAdAgreementDateTime,
                activatedDateTime);
    }

    /**
     * App Key, Push Type, Token 기준으로 Push 수신동의 정보를 조회하는 메서드
     *
     * @param appKey   앱 키
     * @param pushType Push Type
     * @param token    단말기에서 발급된 Token
     * @return 토큰정보
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    @NonNull
    public UserInfo fetchTokenDetails(
            @NonNull String appKey,
            @NonNull String pushType,
            @NonNull String token) throws PushApiException {
        String url = urlBuilder.buildTokenDetailsUrl(appKey, pushType, token);

        PushLogger.log(TAG, "fetchTokenDetails,url=" + url);

        HttpRequest request = PushRequestFactory.createGetRequest(url);
        HttpResponse response = execute(request);

        // A non-success status fails with code -4 before the body is read, so error bodies never
        // reach parseJson.
        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "fetchTokenDetails,response=" + body);

        JSONObject resultObject = parseJson(body);
        // checkHeader runs before any field is read, so a reply it rejects throws without touching
        // "token".
        checkHeader(resultObject);

        try {
            JSONObject tokenObject = resultObject.getJSONObject("token");

            return parseToken(tokenObject);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info",
                    e);
        }
    }

    /**
     * 기기에 등록된 tagId list 조회
     *
     * @param appKey 앱 키
     * @param uid    단말기 단위의 사용자 고유값
     * @return tag 아이디 리스트
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public List<String> fetchTagIds(
            @NonNull String appKey,
            @NonNull String uid) throws PushApiException {
        String url = urlBuilder.buildFetchTagIdsUrl(appKey, uid);

        PushLogger.log(TAG, "fetchTagIds,url=" + url);

        HttpRequest request = PushRequestFactory.createGetRequest(url);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "fetchTagIds,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);

        try {
            // A reply without "tagIds" fails with code -5. An empty array gives an empty list.
            JSONArray tagIdsArray = resultObject.getJSONArray("tagIds");
            return parseStringList(tagIdsArray);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse tag ids", e);
        }
    }

    /**
     * 단말기 token 등록 및 수신동의 여부 설정
     *
     * @param appKey             앱 키
     * @param pushType           Push Type
     * @param token              단말기에서 발급된 Token
     * @param oldToken           추가하려는 Token 정보의 기존 token
     * @param uid                단말기 단위의 사용자 고유값
     * @param notificationAgreement 알림 수신동의 여부
     * @param adAgreement        광고 수신동의 여부
     * @param nightAdAgreement   야간 광고 수신동의 여부
     * @param timezoneId         timezone id
     * @param country            국가 코드
     * @param language           언어 코드
     * @param deviceId           단말기 고유 값의 디바이스 아이디
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void registerToken(
            @NonNull String appKey,
            @NonNull String pushType,
            @NonNull String token,
            @Nullable String oldToken,
            @NonNull String uid,
            boolean notificationAgreement,
            boolean adAgreement,
            boolean nightAdAgreement,
            @NonNull String timezoneId,
            @NonNull String country,
            @NonNull String language,
            @NonNull String deviceId) throws PushApiException {
        String url = urlBuilder.buildRegisterTokenUrl(appKey);
        String requestBody = PushBodyFactory.createRegisterTokenBody(
                pushType,
                token,
                oldToken,
                uid,
                notificationAgreement,
                adAgreement,
                nightAdAgreement,
                timezoneId,
                country,
                language,
                deviceId);

        PushLogger.log(TAG, "registerToken,url=" + url);

        // Pretty-printing is for the log only. A JSONException here is swallowed so logging never
        // stops the request, and the unformatted requestBody is still what gets sent.
        try {
            JsonFormatter formatter = new JsonFormatter(requestBody);
            PushLogger.log(TAG, "registerToken,request=" + formatter.format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushRequestFactory.createPostRequest(url, requestBody);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "registerToken,response=" + body);

        JSONObject resultObject = parseJson(body);
        // Nothing is returned. Success means both the status check and checkHeader passed.
        checkHeader(resultObject);
    }

    /**
     * 메시지 수신여부를 확인하기 위한 이벤트 전송
     *
     * @param appKey         앱 키
     * @param event          이벤트
     * @param eventDateTime  이벤트 생성 시간
     * @param deliveryReceiptData 메시지 트래킹에 필요한 data 값
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void sendEvent(
            @NonNull String appKey,
            @NonNull String event,
            @NonNull String eventDateTime,
            @Nullable JSONObject deliveryReceiptData) throws PushApiException {
        String url = urlBuilder.buildEventUrl(appKey);
        String requestBody = PushBodyFactory.createEventBody(event, eventDateTime,
                deliveryReceiptData);

        PushLogger.log(TAG, "sendEvent,url=" + url);

        try {
            JsonFormatter formatter = new JsonFormatter(requestBody);
            PushLogger.log(TAG, "sendEvent,request=" + formatter.format());
        } catch (JSONException ignored) {
        }

        HttpRequest request = PushRequestFactory.createPostRequest(url, requestBody);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "sendEvent,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);
    }

    /**
     * 특정 uid의 단말기에 tag ID 생성
     *
     * @param appKey 앱 키
     * @param uid    단말기 단위의 사용자 고유값
     * @param tagIds tag 아이디 리스트
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void createTagIds(
            @NonNull String appKey,
            @NonNull String uid,
            @NonNull List<String> tagIds) throws PushApiException {
        String url = urlBuilder.buildCreateTagIdsUrl(appKey, uid);
        // The body factory drops duplicates, so the server sees each tag ID once, in no fixed
        // order.
        String requestBody = PushBodyFactory.createTagIdsBody(tagIds);

        PushLogger.log(TAG, "createTagIds,url=" + url);

        try {
            JsonFormatter formatter = new JsonFormatter(requestBody);
            PushLogger.log(TAG, "createTagIds,request=" + formatter.format());
        } catch (JSONException ignored) {

        }

        HttpRequest request = PushRequestFactory.createPostRequest(url, requestBody);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "createTagIds,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);
    }

    /**
     * 특정 Token 해제 요청
     *
     * @param appKey   앱 키
     * @param pushType Push Type
     * @param token    단말기에서 발급된 Token
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void deleteToken(
            @NonNull String appKey,
            @NonNull String pushType,
            @NonNull String token) throws PushApiException {
        String url = urlBuilder.buildDeleteTokenUrl(appKey, pushType, token);

        PushLogger.log(TAG, "deleteToken,url=" + url);

        // DELETE carries no body; token and pushType travel in the URL.
        HttpRequest request = PushRequestFactory.createDeleteRequest(url);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "deleteToken,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);
    }

    /**
     * 특정 uid의 단말기에서 tag ID 해제
     *
     * @param appKey 앱 키
     * @param uid    단말기 단위의 사용자 고유값
     * @param tagIds tag 아이디 리스트
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void deleteTagIds(
            @NonNull String appKey,
            @NonNull String uid,
            @NonNull List<String> tagIds) throws PushApiException {
        // Tag IDs go in the query string here rather than a body, and unlike create and update
        // they are not deduplicated.
        String url = urlBuilder.buildDeleteTagIdsUrl(appKey, uid, tagIds);

        PushLogger.log(TAG, "deleteTagIds,url=" + url);

        HttpRequest request = PushRequestFactory.createDeleteRequest(url);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "deleteTagIds,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);
    }

    /**
     * 특정 uid의 단말기의 tag ID 수정
     *
     * @param appKey 앱 키
     * @param uid    단말기 단위의 사용자 고유값
     * @param tagIds tag 아이디 리스트
     * @throws PushApiException 요청 또는 응답 처리에 실패한 경우
     */
    public void updateTagIds(
            @NonNull String appKey,
            @NonNull String uid,
            @NonNull List<String> tagIds) throws PushApiException {
        String url = urlBuilder.buildUpdateTagIdsUrl(appKey, uid);
        // Same deduplicated body and same URL as createTagIds; only the PUT method differs.
        String requestBody = PushBodyFactory.createTagIdsBody(tagIds);

        PushLogger.log(TAG, "updateTagIds,url=" + url);

        try {
            JsonFormatter formatter = new JsonFormatter(requestBody);
            PushLogger.log(TAG, "updateTagIds,request=" + formatter.format());
        } catch (JSONException ignored) {

        }

        HttpRequest request = PushRequestFactory.createPutRequest(url, requestBody);
        HttpResponse response = execute(request);

        if (!response.isSuccess()) {
            throw new PushApiException(-4, formatError(response));
        }

        String body = response.getBody();

        PushLogger.log(TAG, "updateTagIds,response=" + body);

        JSONObject resultObject = parseJson(body);
        checkHeader(resultObject);
    }
}
