package com.cynovio.android.push.api.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.api.PushApiException;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 서버와 통신을 하기 위한 HTTP 의 body 로 들어 갈 문자열을 생성하는 클래스이다.
 */
class PushBodyFactory {
    /**
     * The "oldToken" key is left out entirely when null rather than sent as JSON null. All other
     * fields are always present. Any JSONException becomes code -5.
     */
    @NonNull
    static String createRegisterTokenBody(
            @NonNull String pushType,
            @NonNull String token,
            @Nullable String oldToken,
            @NonNull String uid,
            boolean isNotificationAgreement,
            boolean isAdAgreement,
            boolean isNightAdAgreement,
            @NonNull String timezoneId,
            @NonNull String country,
            @NonNull String language,
            @NonNull String deviceId) throws PushApiException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pushType", pushType);
            jsonObject.put("token", token);

            if (oldToken != null) {
                jsonObject.put("oldToken", oldToken);
            }

            jsonObject.put("isNotificationAgreement", isNotificationAgreement);
            jsonObject.put("isAdAgreement", isAdAgreement);
            jsonObject.put("isNightAdAgreement", isNightAdAgreement);
            jsonObject.put("timezoneId", timezoneId);
            jsonObject.put("country", country);
            jsonObject.put("language", language);
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);

            return jsonObject.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5,
                    "Failed to create register token body", e);
        }
    }

    @NonNull
    static String createEventBody(
            @NonNull String event,
            @NonNull String eventDateTime,
            @Nullable JSONObject deliveryReceiptData) throws PushApiException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event", event);
            jsonObject.put("eventDateTime", eventDateTime);

            // Omitted when null. When present, it is nested as an object under
            // "messageDeliveryReceiptData".
            if (deliveryReceiptData != null) {
                jsonObject.put("messageDeliveryReceiptData", deliveryReceiptData);
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5,
                    "Failed to create event body", e);
        }
    }

    static String createTagIdsBody(
            @NonNull List<String> tagIds) throws PushApiException {
        try {
            JSONObject jsonObject = new JSONObject();
            // HashSet drops duplicates and does not keep order: ["b","a","b"] goes out as two
            // entries, "a" and "b", in any order. An empty list gives "tagIds":[].
            jsonObject.put("tagIds", new JSONArray(new HashSet<>(tagIds)));

            return jsonObject.toString();
        } catch (JSONException e) {
            throw new PushApiException(-5,
                    "Failed to create create tag ids body", e);
        }
    }
}
