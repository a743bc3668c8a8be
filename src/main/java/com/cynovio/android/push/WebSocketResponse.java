package com.cynovio.android.push;

import android.content.Context;

import androidx.annotation.NonNull;

/** A push provider (FCM, ...): its push type and the token it issues for this device. */
public abstract class WebSocketResponse {

    protected WebSocketResponse(@NonNull Context context) {
    }

    public abstract String getPushType();

    public abstract void requestToken(@NonNull Context context, @NonNull PushTokenCallback callback);
}
