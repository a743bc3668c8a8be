package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Interface definition for a callback method to be invoked when receiving push message.
 */
public interface ReceiveMessageListener extends PushListener {
    /**
     * Received push message callback method.
     *
     * @param message    push message
     * @param background The flag of background status.
     */
    void onMessage(@NonNull CynoVioPushMessage message, boolean background);
}
