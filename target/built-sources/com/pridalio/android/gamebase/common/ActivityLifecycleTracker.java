package com.pridalio.android.gamebase.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts activities that are started but not yet stopped, process-wide. Foreground fires when the
 * count goes from 0 to 1, background when it drops back to 0.
 */
public class ActivityLifecycleTracker {
    public interface ActivityLifecycleListener {
        void onEnterForeground2();
        void onEnterBackground2();
    }

    /**
     * Static, so the state is shared by every caller in the process.
     */
    private static AtomicBoolean tracking = new AtomicBoolean(false);
    private static AtomicInteger activityCount = new AtomicInteger(0);
    private static ActivityLifecycleListener listener;

    public static void startTracking(Application application) {
        // Registers callbacks only once. Later calls, even with another Application, just log and
        // return.
        if (!tracking.compareAndSet(false, true)) {
            Logger.d("ActivityLifecycleTracker", "Tracking is already in progress.");
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d("ActivityLifecycleTracker", "onActivityCreated: " + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityStarted: " + activity.toString());
                // The first started activity means the app came to the foreground
                if (activityCount.getAndIncrement() == 0) {
                    Logger.d("ActivityLifecycleTracker", "onEnterForeground");
                    if (listener != null) {
                        listener.onEnterForeground2();
                    }
                }
                Logger.d("ActivityLifecycleTracker", "Activity count: " + activityCount.get());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityResumed: " + activity.toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityPaused: " + activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityStopped: " + activity.toString());
                // A stop without a matching start can push the count below 0, for example for an
                // activity started before tracking began. Resetting to 0 lets the next start still
                // report foreground.
                if (activityCount.decrementAndGet() <= 0) {
                    activityCount.set(0);
                    Logger.d("ActivityLifecycleTracker", "onEnterBackground");
                    if (listener != null) {
                        listener.onEnterBackground2();
                    }
                }
                Logger.d("ActivityLifecycleTracker", "Activity count: " + activityCount.get());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.d("ActivityLifecycleTracker", "onActivitySaveInstanceState: " + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityDestroyed: " + activity.toString());
            }
        });
    }

    /**
     * A single listener; a new one replaces the old, and null silences notifications.
     */
    public static void setListener(ActivityLifecycleListener l) {
        listener = l;
    }

    /**
     * Before any activity has started, this reports background.
     */
    public static boolean isInBackground() {
        return activityCount.get() <= 0;
    }

    public static boolean isInForeground() {
        return activityCount.get() > 0;
    }
}
