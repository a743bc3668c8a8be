/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The client library
 * (com.google.firebase:firebase-messaging) is served, but the FCM backend that starts this service
 * does not run here. Android starts the app's subclass by its MESSAGING_EVENT intent filter; the
 * message and new-token callbacks are what the subclass overrides.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
