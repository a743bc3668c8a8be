/*
 * A single shared registry passes each foreground and background change on to every listener added
 * with add, until remove drops it. Notification order follows the set's insertion order.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.common.ActivityLifecycleTracker;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The modules that follow the app between foreground and background (launching poller,
 * heartbeat); ActivityLifecycleTracker tells the registry, and the registry tells each of them.
 */
final class LifecycleListenerRegistry implements ActivityLifecycleTracker.ActivityLifecycleListener {
    static final LifecycleListenerRegistry instance = new LifecycleListenerRegistry();

    /**
     * Copy-on-write, so each notify loop walks a snapshot and a listener may add or remove
     * listeners during a callback without breaking the loop. Adding the same listener twice keeps
     * one entry, so it is called once per change.
     */
    private final Set<ActivityLifecycleTracker.ActivityLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    private LifecycleListenerRegistry() {
    }

    void add(ActivityLifecycleTracker.ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    void remove(ActivityLifecycleTracker.ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onEnterForeground2() {
        for (ActivityLifecycleTracker.ActivityLifecycleListener listener : listeners) {
            listener.onEnterForeground2();
        }
    }

    @Override
    public void onEnterBackground2() {
        for (ActivityLifecycleTracker.ActivityLifecycleListener listener : listeners) {
            listener.onEnterBackground2();
        }
    }
}
