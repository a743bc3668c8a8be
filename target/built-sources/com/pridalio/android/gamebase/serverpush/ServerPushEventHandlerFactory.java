package com.pridalio.android.gamebase.serverpush;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutEventHandler;

public class ServerPushEventHandlerFactory {
    public ServerPushEventHandler create(@NonNull final ServerPushData data) {
        final String type = data.type;

        // Type matching ignores case. These three types all go to kickout handling.
        if (type.equalsIgnoreCase("appKickout") ||
            type.equalsIgnoreCase("appKickoutMessageReceived") ||
            type.equalsIgnoreCase("transferKickout")){
            return new KickoutEventHandler(data);
        } else {
            // Any other type is only logged, and the data goes back unchanged. Here the callback
            // may be null.
            return new ServerPushEventHandler(data) {
                @Override
                public void handle(ServerPushResultCallback callback) {
                    Logger.w(
                            "ServerPushEventHandlerFactory",
                            "The ServerPushType(" + type + ") is not defined internally. Therefore, there is nothing to do."
                    );

                    if (callback != null) {
                        callback.onResult(this.data);
                    }
                }
            };
        }
    }
}
