package com.pridalio.android.gamebase.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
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
    /** The activity counted when tracking began, until its own start or any stop. */
    private static WeakReference<Activity> countedAtStart = new WeakReference<>(null);
    /** Activities counted as started and not yet stopped. */
    private static final Set<Activity> startedActivities =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));

    /**
     * The activity handed over (the one Gamebase.initialize gets) is counted at once, as it may
     * have started before tracking began; if its start is still to come, that start is not counted
     * again.
     */
    public static void startTracking(Activity startedActivity) {
        // Registers callbacks only once. Later calls, even with another Application, just log and
        // return.
        if (!tracking.compareAndSet(false, true)) {
            Logger.d("ActivityLifecycleTracker", "Tracking is already in progress.");
            return;
        }

        startedActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d("ActivityLifecycleTracker", "onActivityCreated: " + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d("ActivityLifecycleTracker", "onActivityStarted: " + activity.toString());
                if (countedAtStart.get() == activity) {
                    countedAtStart.clear();
                    return;
                }
                startedActivities.add(activity);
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
                // A stop without a matching start, for example for an activity started before
                // tracking began, is not counted.
                if (!startedActivities.remove(activity)) {
                    return;
                }
                countedAtStart.clear();
                // Resetting to 0 keeps the count from going below 0, so the next start still
                // reports foreground.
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
        activityCount.set(1);
        countedAtStart = new WeakReference<>(startedActivity);
        startedActivities.add(startedActivity);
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
