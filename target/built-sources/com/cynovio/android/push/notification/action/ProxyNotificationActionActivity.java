package com.cynovio.android.push.notification.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 푸시 메시지 버튼 클릭 처리를 수행하기 위한 {@link Activity}.
 * <p>
 * 버튼에 할당된 {@link android.app.PendingIntent}를 통해 실행되며, 버튼 동작을 처리한 뒤 바로 종료된다.
 */
public class ProxyNotificationActionActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationActionIntentHandler handler = new NotificationActionIntentHandler(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            handler.handleIntent(intent);
        }
        // Finishes on every path, including a null intent or an early return inside handleIntent,
        // so this activity never stays on screen.
        finish();
    }
}
