package com.pridalio.android.gamebase.event;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * A listener that handles a general message that can be received from the internal Gamebase module.
 */
public interface GamebaseEventHandler {

    /**
     * Handles the received {@link GamebaseEventMessage message}.
     *
     * @param eventMessage A received message.
     */
    void onReceive(@NonNull GamebaseEventMessage eventMessage);
}
