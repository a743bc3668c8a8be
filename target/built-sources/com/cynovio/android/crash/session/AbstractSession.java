package com.cynovio.android.crash.session;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ActivityLifecycleMonitor;

import java.util.UUID;

/**
 * The abstract class for {@link Session} implementation.
 */
public abstract class AbstractSession implements Session {

    /**
     * Session ID
     */
    private String sessionId;

    /**
     * Session Started Flags
     */
    private boolean started = false;

    /**
     * Create a session ID if the session ID is not created.
     */
    private void ensureSessionId() {
        // Creates the ID at most once per instance; later calls keep the first ID and do not call
        // onSessionIdCreated again.
        if (started) {
            return;
        }

        // sessionId is set before the callback, so getSessionId already returns it inside
        // onSessionIdCreated; started turns true only after the callback returns.
        sessionId = UUID.randomUUID().toString();
        onSessionIdCreated(sessionId);

        started = true;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public String getSessionId() {
        // Null until the session ID has been created.
        return sessionId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * Start the session.
     */
    public void startSession() {
        // With an activity already alive the ID is created at once; otherwise creation waits for
        // the next created activity.
        if (ActivityLifecycleMonitor.getActivityCount() > 0) {
            ensureSessionId();
            return;
        }

        ActivityLifecycleMonitor.registerCallback(new ActivityLifecycleMonitor.ActivityCallback() {
            /**
             * The event called the created Activity.
             */
            @Override
            public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
                // Removed on the first created activity so the ID is set up once and the callback
                // does not stay registered.
                ActivityLifecycleMonitor.unregisterCallback(this);
                ensureSessionId();
            }


            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
    }

    /**
     * Called when the session ID is created.
     */
    protected abstract void onSessionIdCreated(@NonNull String sessionId);
}
