/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (the client library,
 * com.google.firebase:firebase-messaging, is served, but the FCM backend that sends messages does
 * not run here): a message's data payload and the time it was sent.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final long sentTime;

    private RemoteMessage(Map<String, String> data, long sentTime) {
        this.data = data;
        this.sentTime = sentTime;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    /** Milliseconds since the epoch at which the message was sent. */
    public long getSentTime() {
        return sentTime;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        public Builder(@NonNull String to) {
        }

        @NonNull
        public Builder setData(@NonNull Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        @NonNull
        public Builder addData(@NonNull String key, String value) {
            data.put(key, value);
            return this;
        }

        @NonNull
        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data), System.currentTimeMillis());
        }
    }
}
