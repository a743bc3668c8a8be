package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.http.HttpResponse;
import com.cynovio.android.push.PushLogger;
import com.cynovio.android.push.api.BaseApi;
import com.cynovio.android.push.api.PushApiException;
import com.cynovio.android.push.api.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonFormatter;

/**
 * Notification Hub API를 호출하기 위한 객체이다.
 */
public class NotificationHubApi extends BaseApi {

    private static final String TAG = "NotificationHubApi";

    @NonNull
    private final UrlBuilder urlBuilder;

    /**
     * API 호출을 위한 객체를 생성한다.
     *
     * @param config 푸시 환경
     */
    public NotificationHubApi(@NonNull PushEnvironment config) {
        urlBuilder = new UrlBuilder(config);
    }

    @VisibleForTesting
    @NonNull
    /* package */ static UserInfo parseContactInfo(@NonNull JSONObject json, @NonNull String recipientIndex) throws JSONException {
        // Every getString and getBoolean key here is required and throws JSONException when
        // absent. The response calls the token "token", not "contact", and spells "timezoneId"
        // with a lowercase z.
        String contactType = json.getString("contactType");
        String contact = json.getString("token");
        String countryCode = json.getString("countryCode");
        String languageCode = json.getString("languageCode");
        String timeZoneId = json.getString("timezoneId");
        boolean notificationOptIn = json.getBoolean("notificationAgreement");
        // Fallback for the two advertising flags when the response omits them: false for "ko" and
        // true for any other language. The match is case-sensitive, so "KO" gives true.
        boolean defaultOptin = !languageCode.equals("ko");
        boolean advertisingOptIn = json.has("adAgreement") ? json.getBoolean("adAgreement") : defaultOptin;
        boolean nightAdvertisingOptIn = json.has("nightAdAgreement") ? json.getBoolean("nightAdAgreement") : defaultOptin;
        String deviceId = json.getString("deviceId");
        String updatedDateTime = json.getString("updatedDateTime");
        // The consent timestamps are optional and stay null when their keys are absent.
        String advertisingOptInDateTime = json.optString("adAgreementDateTime", null);
        String nightAdvertisingOptInDateTime = json.optString("nightAdAgreementDateTime", null);
        String activeDateTime = json.getString("activatedDateTime");

        // recipientIndex comes from the caller, not from the response. An unknown contactType
        // makes toContactType throw IllegalArgumentException, which the callers' JSONException
        // handlers do not catch.
        return new UserInfo(
                toContactType(contactType),
                contact,
                recipientIndex,
                countryCode,
                languageCode,
                timeZoneId,
                notificationOptIn,
                advertisingOptIn,
                nightAdvertisingOptIn,
                deviceId,
                updatedDateTime,
                advertisingOptInDateTime,
                nightAdvertisingOptInDateTime,
                activeDateTime);
    }

    /**
     * Maps the server token type to the push type. This is the inverse of toTokenContactType.
     */
    @NonNull
    private static String toContactType(@NonNull String contactType) {
        switch (contactType) {
            case "TOKEN_FCM":
                return "FCM";
            case "TOKEN_ADM":
                return "ADM";
            default:
                throw new IllegalArgumentException("Unknown contactType: " + contactType);
        }
    }

    /**
     * Callers name events OPENED or RECEIVED, but the status path uses DELIVERED for a receipt.
     * Any other name throws before a URL is built or a request is sent.
     */
    @NonNull
    private static String toEventType(@NonNull String eventType) {
        switch (eventType) {
            case "OPENED":
                return "OPENED";
            case "RECEIVED":
                return "DELIVERED";
            default:
                throw new IllegalArgumentException("Unknown eventType: " + eventType);
        }
    }

    /**
     * Maps a push type ("FCM", "ADM") to the server token type. Any other value throws
     * IllegalArgumentException before a request is made.
     */
    @NonNull
    private static String toTokenContactType(@NonNull String pushType) {
        switch (pushType) {
            case "FCM":
                return "TOKEN_FCM";
            case "ADM":
                return "TOKEN_ADM";
            default:
                throw new IllegalArgumentException("Unknown pushType: " + pushType);
        }
    }

    /**
     * Reads one recipient's token record. A non-successful HTTP status becomes PushApiException
     * -4. A missing or malformed "contact" object becomes -5.
     */
    @NonNull
    public UserInfo fetchToken(@NonNull String appKey, @NonNull String pushType, @NonNull String recipientIndex, @NonNull String contact) throws PushApiException {
        String contactType = toTokenContactType(pushType);
        String url = urlBuilder.getRecipientContactTokenUrl(contactType, recipientIndex, contact);

        PushLogger.debug(TAG, "fetchTokenDetails,url=" + url);

        HttpResponse response = execute(HttpRequests.createGetRequest(url, appKey));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, getErrorMessage(response));
        }

        String res = response.getBody();
        PushLogger.debug(TAG, "fetchTokenDetails,response=" + res);

        JSONObject json = parseJson(res);
        checkHeader(json);
        try {
            return parseContactInfo(json.getJSONObject("contact"), recipientIndex);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * 토큰을 Notification Hub에 업데이트한다.
     *
     * @param appKey                   앱 키
     * @param pushType                 푸시 타입(FCM, ADM)
     * @param newToken                 새 토큰
     * @param token                    토큰
     * @param recipientIndex           주소록 ID
     * @param notificationAgreement    푸시 수신동의 여부
     * @param advertisingAgreement     광고 수신동의 여부
     * @param nightAdvertisingAgreement 야간 광고 수신동의 여부
     * @param timeZoneId               시간대 ID
     * @param countryCode              국가코드
     * @param languageCode             언어 코드
     * @param deviceId                 디바이스 ID
     * @return 토큰 정보{@link UserInfo}
     * @throws PushApiException 토큰 업데이트가 실패한 경우 발생된다.
     */
    @NonNull
    public UserInfo updateToken(@NonNull String appKey,
                                @NonNull String pushType,
                                @NonNull String newToken,
                                @NonNull String token,
                                @NonNull String recipientIndex,
                                boolean notificationAgreement,
                                boolean advertisingAgreement,
                                boolean nightAdvertisingAgreement,
                                @NonNull String timeZoneId,
                                @NonNull String countryCode,
                                @NonNull String languageCode,
                                @NonNull String deviceId) throws PushApiException {
        // The record is addressed by the current token in the path. The replacement token goes in
        // the body's contact field.
        String url = urlBuilder.getRecipientTokenDetailUrl(recipientIndex, token);
        String body = RequestBodies.createUpdateTokenBody(toTokenContactType(pushType), newToken, notificationAgreement,
                advertisingAgreement, nightAdvertisingAgreement, timeZoneId, countryCode, languageCode, deviceId);

        PushLogger.debug(TAG, "updateToken,url=" + url);
        // A formatting failure only drops this debug line; the request is still sent.
        try {
            PushLogger.debug(TAG, "updateToken,request=" + new JsonFormatter(body).toPrettyString());
        } catch (JSONException ignored) {
        }

        HttpResponse response = execute(HttpRequests.createPutRequest(url, appKey, body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, getErrorMessage(response));
        }

        String res = response.getBody();

        PushLogger.debug(TAG, "updateToken,response=" + res);

        JSONObject json = parseJson(res);
        checkHeader(json);
        try {
            return parseContactInfo(json.getJSONObject("contact"), recipientIndex);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * 토큰을 Notification Hub에서 등록한다.
     *
     * @param appKey                   앱 키
     * @param pushType                 푸시 타입(FCM, ADM)
     * @param token                    토큰
     * @param recipientIndex           주소록 인덱스
     * @param notificationAgreement    푸시 수신동의 여부
     * @param advertisingAgreement     광고 수신동의 여부
     * @param nightAdvertisingAgreement 야간 광고 수신동의 여부
     * @param timeZoneId               시간대 ID
     * @param countryCode              국가 코드
     * @param languageCode             언어 코드
     * @param deviceId                 디바이스 ID
     * @return 토큰 정보{@link UserInfo}
     * @throws PushApiException 토큰 등록에 실패한 경우 발생된다.
     */
    @NonNull
    public UserInfo registerToken(@NonNull String appKey,
                                  @NonNull String pushType,
                                  @NonNull String token,
                                  @NonNull String recipientIndex,
                                  boolean notificationAgreement,
                                  boolean advertisingAgreement,
                                  boolean nightAdvertisingAgreement,
                                  @NonNull String timeZoneId,
                                  @NonNull String countryCode,
                                  @NonNull String languageCode,
                                  @NonNull String deviceId) throws PushApiException {
        String url = urlBuilder.getRecipientTokensUrl(recipientIndex);
        String body = RequestBodies.createRegisterTokenBody(toTokenContactType(pushType), token, notificationAgreement,
                advertisingAgreement, nightAdvertisingAgreement, timeZoneId, countryCode, languageCode, deviceId);

        PushLogger.debug(TAG, "registerToken,url=" + url);
        try {
            PushLogger.debug(TAG, "registerToken,request=" + new JsonFormatter(body).toPrettyString());
        } catch (JSONException ignored) {
        }

        // A POST to the recipient's token collection creates the record. Updates instead use a PUT
        // on the token's own path.
        HttpResponse response = execute(HttpRequests.createPostRequest(url, appKey, body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, getErrorMessage(response));
        }

        String res = response.getBody();

        PushLogger.debug(TAG, "registerToken,response=" + res);

        JSONObject json = parseJson(res);
        checkHeader(json);
        try {
            return parseContactInfo(json.getJSONObject("contact"), recipientIndex);
        } catch (JSONException e) {
            throw new PushApiException(-5, "Failed to parse token info", e);
        }
    }

    /**
     * 수신/오픈 이벤트를 Notification Hub에 발송한다.
     *
     * @param eventType 이벤트 타입(OPENED, RECEIVED)
     * @param eventDateTime 이벤트 발생 시간
     * @param event 이벤트 정보{@link ContactDeliveryEvent}
     * @throws PushApiException 이벤트 발송에 실패한 경우 발생된다.
     */
    public void sendEvent(@NonNull String eventType, @NonNull String eventDateTime, @NonNull ContactDeliveryEvent event) throws PushApiException {

        // Converted first, so an unknown event type fails without network traffic. The converted
        // name is what appears in the URL.
        eventType = toEventType(eventType);
        String url = urlBuilder.getEventStatusUrl(event.getMessageId(), event.getRecipientIndex(), event.getContactIndex(), eventType);
        String body = RequestBodies.createEventBody(event.getContactType(), event.getContact(), event.getMessagePurpose(), eventDateTime);

        PushLogger.debug(TAG, "sendEvent,url=" + url);
        try {
            PushLogger.debug(TAG, "sendEvent,request=" + new JsonFormatter(body).toPrettyString());
        } catch (JSONException ignored) {
        }

        // The app key comes from the event itself, so each event is reported under the app key
        // from its own payload.
        HttpResponse response = execute(HttpRequests.createPostRequest(url, event.getAppKey(), body));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, getErrorMessage(response));
        }

        String res = response.getBody();
        PushLogger.debug(TAG, "sendEvent,response=" + res);

        JSONObject json = parseJson(res);
        // Nothing is returned. Success is shown only by the absence of an exception.
        checkHeader(json);
    }

    /**
     * Notification Hub에서 토큰을 제거한다.
     *
     * @param appKey   앱 키
     * @param pushType 푸시 타입(FCM, ADM)
     * @param token    토큰
     * @throws PushApiException 토큰 제거에 실패한 경우 발생된다.
     */
    public void deleteToken(@NonNull String appKey, @NonNull String pushType, @NonNull String token) throws PushApiException {
        // The URL identifies the token by value and type alone, with no recipient index.
        pushType = toTokenContactType(pushType);
        String url = urlBuilder.getTokenByContactTypeUrl(pushType, token);

        PushLogger.debug(TAG, "deleteToken,url=" + url);

        HttpResponse response = execute(HttpRequests.createDeleteRequest(url, appKey));
        if (!response.isSuccessful()) {
            throw new PushApiException(-4, getErrorMessage(response));
        }

        String res = response.getBody();
        PushLogger.debug(TAG, "deleteToken,response=" + res);

        JSONObject json = parseJson(res);
        checkHeader(json);
    }
}
