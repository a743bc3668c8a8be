package com.cynovio.android.push.notification.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Proxy target on API 31 and above. It handles the click intent and finishes immediately without
 * showing any UI.
 */
public class ProxyNotificationContentActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotificationContentIntentHandler handler = new NotificationContentIntentHandler(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            handler.handleIntent(intent);
        }

        finish();
    }
}
