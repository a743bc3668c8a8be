package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Interface definition for a callback method to be invoked when push notification clicked.
 */
public interface ClickListener extends PushListener {
    /**
     * Notification click callback method.
     *
     * @param message push message
     */
    void onClick(@NonNull CynoVioPushMessage message);
}
