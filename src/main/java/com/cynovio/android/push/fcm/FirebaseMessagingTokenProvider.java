/*
 * Fetches the current FCM token from FirebaseMessaging. It reports either the token or the task's
 * failure to the callback, with the listener running on the given executor.
 */
package com.cynovio.android.push.fcm;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;

/**
 * The type Firebase messaging token provider.
 */
class FirebaseMessagingTokenProvider implements TokenProvider {

    @NonNull
    private final FirebaseMessaging firebaseMessaging;

    FirebaseMessagingTokenProvider() {
        // The no-argument form uses the default FirebaseMessaging instance; the other constructor
        // takes one directly.
        this(FirebaseMessaging.getInstance());
    }

    FirebaseMessagingTokenProvider(@NonNull FirebaseMessaging firebaseMessaging) {
        this.firebaseMessaging = firebaseMessaging;
    }

    @Override
    public void requestToken(@NonNull Executor executor, @NonNull final TokenCallback callback) {
        firebaseMessaging.getToken()
                .addOnCompleteListener(executor, new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // The token stays null when the task fails. The task exception is still
                        // passed on, so isSuccessful is false whenever the token is missing or an
                        // exception is set.
                        String token = null;
                        if (task.isSuccessful()) {
                            token = task.getResult();
                        }

                        callback.onTokenResult(new TokenResult(token, task.getException()));
                    }
                });
    }
}
