package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.ValueObject;

/** What a game's ServerPushEvent receives: the push type and its data. */
public class ServerPushEventMessage extends ValueObject {
    public final String type;
    public final String data;

    public ServerPushEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
