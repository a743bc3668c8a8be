/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by a public registry).
 * The device's FCM registration token: made once and kept until deleteToken(), after which the
 * next getToken() makes a new one, as the FCM backend would.
 */
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (token == null) {
                token = "fcm-" + UUID.randomUUID().toString().replace("-", "");
            }
            source.setResult(token);
        }
        return source.getTask();
    }

    @NonNull
    public Task<Void> deleteToken() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (this) {
            token = null;
        }
        source.setResult(null);
        return source.getTask();
    }
}
