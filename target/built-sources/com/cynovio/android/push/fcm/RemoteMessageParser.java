package com.cynovio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.cynovio.android.push.message.CynoVioPushMessage;

import java.util.Map;

/**
 * 받은 푸시 메시지 데이터를 CynoVioPushMessage 객체로 변환
 */
public class RemoteMessageParser {

    private static final String PARSE_PREFIX = "nnclf";

    private RemoteMessage message;

    public RemoteMessageParser(RemoteMessage message) {
        this.message = message;
    }

    /**
     * @param context 애플리케이션 context
     * @return CynoVioPushMessage 인스턴스
     */
    public CynoVioPushMessage toPushMessage(Context context) {
        Map<String, String> data = message.getData();

        // A missing "title" or "body" key yields null. The whole data map is passed along, so the
        // other keys stay available.
        String title = data.get("title");
        String body = data.get("body");

        return new CynoVioPushMessage(context, "FCM", title, body, data);
    }

}
