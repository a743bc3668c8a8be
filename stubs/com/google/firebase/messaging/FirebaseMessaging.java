/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. The client library
 * (com.google.firebase:firebase-messaging) is served, but the FCM backend it talks to does not run
 * here. The device's FCM registration token: made once and kept until deleteToken(), after which
 * the next getToken() makes a new one, as the FCM backend would.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<String> getToken() {
        synchronized (this) {
            if (token == null) {
                token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
            }
            return Task.forResult(token);
        }
    }

    @NonNull
    public Task<Void> deleteToken() {
        synchronized (this) {
            token = null;
        }
        return Task.forResult(null);
    }
}
