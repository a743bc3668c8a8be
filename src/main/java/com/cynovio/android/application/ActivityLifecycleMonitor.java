/*
 * Registers one dispatcher with the Application. The dispatcher records each created activity in a
 * weak set, drops it on destroy, and forwards every lifecycle event to the callbacks added with
 * registerCallback. getActivityCount reports the size of that set, so it counts activities that
 * have been created and not yet destroyed or collected. The Activity overload of register also
 * adds an activity that was created before monitoring began.
 */
package com.cynovio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the live activities of the application and hands their lifecycle events on to callbacks.
 */
public final class ActivityLifecycleMonitor {

    public interface ActivityCallback extends Application.ActivityLifecycleCallbacks {
    }

    /**
     * Weak keys let an activity drop out of the set once it is collected. WeakHashMap is not
     * thread-safe, so every access locks the set itself.
     */
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Copy-on-write lets callbacks be added or removed from inside a dispatched event without
     * disturbing the loop.
     */
    private static final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    @Nullable
    private static Application registeredApplication;

    private static final Application.ActivityLifecycleCallbacks DISPATCHER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            synchronized (activities) {
                // The activity is added before the callbacks run, so a callback already sees it
                // counted.
                activities.add(activity);
            }
            for (ActivityCallback callback : callbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            for (ActivityCallback callback : callbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            synchronized (activities) {
                // The activity is removed before the callbacks run, so onActivityDestroyed
                // callbacks see the count without it.
                activities.remove(activity);
            }
            for (ActivityCallback callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
        }
    };

    private ActivityLifecycleMonitor() {
    }

    /**
     * Starts monitoring the application's activities (once per application).
     */
    public static synchronized void register(@NonNull Application application) {
        // Applications are compared by identity: registering the same one again does nothing,
        // while a different one also gets the dispatcher and becomes the remembered one.
        if (registeredApplication != application) {
            application.registerActivityLifecycleCallbacks(DISPATCHER);
            registeredApplication = application;
        }
    }

    /**
     * Starts monitoring and counts an activity that was created before the monitor started.
     */
    public static void register(@NonNull Activity activity) {
        register(activity.getApplication());
        synchronized (activities) {
            // Adding an activity twice leaves a single entry, because the set ignores duplicates.
            activities.add(activity);
        }
    }

    public static int getActivityCount() {
        synchronized (activities) {
            // Example: two activities created and one destroyed gives 1.
            return activities.size();
        }
    }

    public static void registerCallback(@NonNull ActivityCallback callback) {
        callbacks.add(callback);
    }

    public static void unregisterCallback(@NonNull ActivityCallback callback) {
        callbacks.remove(callback);
    }
}
