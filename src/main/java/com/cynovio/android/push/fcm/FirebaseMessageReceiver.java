/*
 * Receives FCM callbacks. Each incoming message becomes a CynoVioPushMessage and goes to
 * PushDispatcher with its send time. Each new token is registered again through RegisterFlow,
 * using the app key and service zone saved in PushPreferences. Registration is skipped when either
 * saved value is missing, so it depends on an earlier initialization having stored them. A client
 * for the saved app key is reused when PushClient returns one; otherwise one is built from the
 * saved country and language. The registration outcome is written as an INFO audit entry that
 * carries the previous token.
 */
package com.cynovio.android.push.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.CynoVio;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.PushClient;
import com.cynovio.android.push.PushConfig;
import com.cynovio.android.push.PushDispatcher;
import com.cynovio.android.push.PushResult;
import com.cynovio.android.push.TokenInfo;
import com.cynovio.android.push.TokenInfoCallback;
import com.cynovio.android.push.audit.AuditAction;
import com.cynovio.android.push.audit.PushAuditLogger;
import com.cynovio.android.push.flow.RegisterFlow;
import com.cynovio.android.push.message.CynoVioPushMessage;
import sydalor.PushPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase Push Message 를 수신하는 서비스
 * <p>
 * 푸시 메시지나 토큰 업데이트를 수신한다.
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    /**
     * 푸시 메시지를 수신하면 호출된다.
     *
     * @param remoteMessage 메시지 객체
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessageParser parser = new RemoteMessageParser(remoteMessage);
        CynoVioPushMessage pushMessage = parser.toPushMessage(this);

        // The send time comes from the FCM message itself, not from when it was received.
        PushDispatcher.dispatch(this, pushMessage, remoteMessage.getSentTime());
    }

    /**
     * 새로운 TOKEN 값이 전달 되면 호출된다.
     *
     * @param token 새로운 FCM Token
     */
    @Override
    public void onNewToken(final String token) {
        final PushPreferences pushPreferences = PushPreferences.getInstance(this);

        final String appKey = pushPreferences.getAppKey();
        final ServiceZone serviceZone = pushPreferences.getServiceZone();

        if (TextUtils.isEmpty(appKey) || serviceZone == null) {
            // 초기화 정보(appKey, serviceZone)가 저장되어 있지 않으면 토큰을 등록할 수 없다.
            PushLog.debug(TAG, "It's the first time that you get a token. Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            return;
        }

        PushClient pushClient = PushClient.getClient(appKey);
        // When no client is returned for this app key, a new one is built from the saved zone,
        // country and language settings.
        if (pushClient == null) {
            String countryCode = pushPreferences.getCountry();
            String languageCode = pushPreferences.getLanguage();
            pushClient = PushClient.newClient("FCM", PushConfig.newBuilder(this, appKey)
                    .setServiceZone(serviceZone)
                    .setCountryCode(countryCode)
                    .setLanguageCode(languageCode)
                    .build());
            // A newly built client takes the current CynoVio user ID. A reused client keeps
            // whatever userId it already has.
            pushClient.setUserId(CynoVio.getUserId());
        }
        // The stored token is read before registration runs, so the audit entry can record it as
        // oldToken next to the newly registered token.
        String previousToken = pushPreferences.getToken(FirebaseMessageReceiver.this, "FCM");
        new RegisterFlow(FirebaseMessageReceiver.this, pushClient, null, new TokenInfoCallback(){
            @Override
            public void onResult(@NonNull PushResult result, @Nullable TokenInfo value) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("oldToken", previousToken);
                // The user ID and token come from the flow's TokenInfo when it is present, and are
                // null otherwise. result.getCause() is passed as the throwable, so a non-null
                // cause is logged as a stack trace.
                PushAuditLogger.log(FirebaseMessageReceiver.this, LogLevel.INFO, AuditAction.ACTION_REGISTER, "Update FCM token : " + result.getMessage(), "FCM",
                        value != null ? value.getUserId() : null, value != null ? value.getToken() : null, extras, result.getCause());
            }
        }).execute();
    }
}
