package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * The engine's side of a request: receives every reply and event for it. jsonData is the raw
 * request the delegate was called with.
 */
public interface GamebaseListener {
    void onSendMessage(String jsonData, NativeMessage message);
}
