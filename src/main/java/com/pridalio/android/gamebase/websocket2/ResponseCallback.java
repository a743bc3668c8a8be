/*
 * Receives the outcome of one request: a parsed response with a null error, or a null response
 * with the failure.
 */
package com.pridalio.android.gamebase.websocket2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.purchase.client.SocketClient;

import com.pridalio.android.gamebase.base.GamebaseException;

public interface ResponseCallback {
    void onResponse(@NonNull SocketClient socket, @Nullable WebSocketResponse response, @Nullable GamebaseException error);
}
