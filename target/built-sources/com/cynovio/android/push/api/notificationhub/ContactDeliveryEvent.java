package com.cynovio.android.push.api.notificationhub;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notification Hub 수신/오픈 이벤트 데이터이다.
 */
public class ContactDeliveryEvent {

    /**
     * 해당 메시지를 전송한 푸시 서비스의 App Key 이다.
     */
    @NonNull
    private final String appKey;
    /**
     * 푸시 메시지 ID 이다.
     */
    @NonNull
    private final String messageId;
    /**
     * 수신인 주소록 ID 이다.
     */
    @NonNull
    private final String recipientIndex;
    /**
     * 수신인 별 등록된 토큰 주소록 ID 이다.
     */
    @NonNull
    private final String contactIndex;
    /**
     * 토큰 종류이다. <pre>{@code "TOKEN_FCM", "TOKEN_ADM"}</pre>
     */
    @NonNull
    private final String contactType;
    /**
     * FCM 또는 ADM 토큰이다.
     */
    @NonNull
    private final String contact;
    /**
     * 푸시 메시지 용도이다.
     */
    @NonNull
    private final String messagePurpose;


    /**
     * 메시지 수신/오픈 이벤트 정보를 생성한다.
     *
     * @param json 이벤트 속성 데이터이다.
     * @throws JSONException JSON 변환에 실패한 경우 발생된다.
     */
    public ContactDeliveryEvent(@NonNull final JSONObject json) throws JSONException {
        // Every key is required: getString throws JSONException when any of the seven is absent,
        // so an incomplete payload never yields a partial event. Non-string values are coerced to
        // their string form.
        appKey = json.getString("appKey");
        messageId = json.getString("messageId");
        recipientIndex = json.getString("recipientIndex");
        contactIndex = json.getString("contactIndex");
        // Kept in the token form ("TOKEN_FCM", "TOKEN_ADM") and sent back unchanged in the event
        // body. It is not mapped to the short push type here.
        contactType = json.getString("contactType");
        contact = json.getString("contact");
        messagePurpose = json.getString("messagePurpose");
    }

    /**
     * 해당 이벤트를 발생시킨 페이로드를 전송한 푸시 App Key를 반환한다.
     *
     * @return App Key
     */
    @NonNull
    public String getAppKey() {
        // Only this getter is public. The rest are package-private because only the API in this
        // package reads them, to build the event URL and body.
        return appKey;
    }

    /**
     * 푸시 토큰 값을 반환한다.
     *
     * @return 푸시 토큰 값
     */
    @NonNull
    /* package */ String getContact() {
        return contact;
    }

    /**
     * 토큰 주소록 ID를 반환한다.
     *
     * @return 토큰 주소록 ID
     */
    @NonNull
    /* package */ String getContactIndex() {
        return contactIndex;
    }

    /**
     * 컨택트 타입을 반환한다.
     *
     * @return 메시지 컨택트 타입
     */
    @NonNull
    /* package */ String getContactType() {
        return contactType;
    }

    /**
     * 해당 이벤트를 발생시킨 푸시 메시지 ID를 반환한다.
     *
     * @return 메시지 ID
     */
    @NonNull
    /* package */ String getMessageId() {
        return messageId;
    }

    /**
     * 메시지 용도를 반환한다.
     *
     * @return 메시지 용도
     */
    @NonNull
    /* package */ String getMessagePurpose() {
        return messagePurpose;
    }

    /**
     * 주소록 ID를 반환한다.
     *
     * @return 주소록 ID
     */
    @NonNull
    /* package */ String getRecipientIndex() {
        return recipientIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactDeliveryEvent{" +
                "mAppKey='" + appKey + '\'' +
                ", mMessageId='" + messageId + '\'' +
                ", mRecipientIndex='" + recipientIndex + '\'' +
                ", mContactIndex='" + contactIndex + '\'' +
                ", mContactType='" + contactType + '\'' +
                ", mContact='" + contact + '\'' +
                ", mMessagePurpose='" + messagePurpose + '\'' +
                '}';
    }
}
