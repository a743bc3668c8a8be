package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import module.AbstractGamebaseModule;
import state.StateListener;

/**
 * The class that notifies the changing of the state of Gamebase.
 */
final class StateNotifier extends AbstractGamebaseModule {

    /**
     * The initial enabled state of the notifier.
     */
    public static final boolean DEBUG_MODE = false;

    private final AtomicBoolean enabled = new AtomicBoolean(false);

    private final Set<StateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * setEnabled also pushes the flag to GamebaseSystemInfo and notifies listeners. None are
     * registered yet at construction.
     */
    public StateNotifier() {
        setEnabled(DEBUG_MODE);
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
    }

    /**
     * Add a state listener.
     *
     * @param listener The new State listener.
     */
    public void addListener(@NonNull StateListener listener) {
        // A null listener is ignored instead of being added.
        if (listener == null) {
            return;
        }

        // Backed by a set, so a listener added twice is notified only once.
        listeners.add(listener);
    }

    /**
     * Gets whether the notifier is enabled
     *
     * @return {@code true} if the notifier is enabled, {@code false} otherwise.
     */
    public boolean isEnabled() {
        return enabled.get();
    }

    /**
     * Remove the all states listeners
     */
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Remove a state listener
     *
     * @param listener A {@link StateListener} instance
     */
    public void removeListener(@NonNull StateListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    /**
     * Notify the changing of the state of Gamebase to listeners
     *
     * @param isInitialized The state passed to the listeners.
     */
    public void notifyListeners(boolean isInitialized) {
        // The iteration uses a snapshot, so listeners added or removed during notification do not
        // affect the current pass.
        for (StateListener listener: listeners) {
            listener.onStateChanged(isInitialized);
        }
    }

    /**
     * Set enabled state of the notifier. Disabled by default.
     *
     * @param enabled Set it {@code true} to enable it, {@code false} to disable it.
     */
    public void setEnabled(boolean enabled) {
        // Listeners are notified on every call, even when the value does not change. The enabled
        // flag is passed to them as isInitialized.
        this.enabled.set(enabled);

        GamebaseSystemInfo.getInstance().setDebugMode(enabled);

        notifyListeners(enabled);
    }
}
