package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

/** Does what one server push asks (a kickout popup, a logout, ...), then reports its data back. */
public abstract class ServerPushEventHandler {
    public interface ServerPushResultCallback {
        void onResult(ServerPushData data);
    }

    protected final ServerPushData data;

    public ServerPushEventHandler(@NonNull ServerPushData data) {
        this.data = data;
    }

    public abstract void handle(ServerPushResultCallback callback);
}
