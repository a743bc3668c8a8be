package com.cynovio.android.push.notification.content;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

@Deprecated
public class NotificationContentIntentService extends IntentService {
    private static final String TAG = "NotificationContentIntentService";

    public NotificationContentIntentService() {
        super("NotificationContentIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        NotificationContentIntentHandler handler = new NotificationContentIntentHandler(getApplicationContext());
        handler.handleIntent(intent);
    }
}
