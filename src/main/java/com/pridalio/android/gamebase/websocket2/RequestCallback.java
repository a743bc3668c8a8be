package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/** Like {@link ResponseCallback}, but it gets the request it answers instead of the socket. */
public interface RequestCallback {
    void onResponse(@NonNull WebSocketRequest request, @Nullable WebSocketResponse response, @Nullable GamebaseException error);
}
