/*
 * Routes server push data to listeners and to registered events, and holds back event processing
 * while the app is in the background. handleServerPush turns the data into a handler through the
 * factory and first gives the raw data to every data listener. It then runs the handler at once,
 * or queues it until BackgroundState sees the app return to the foreground. Each handler reports
 * through mainThreadDispatcher, which moves the result to the main looper, where notifyServerPush
 * builds a Gamebase event and then passes a message to each registered ServerPushEvent. One
 * instance is shared through a lazy holder class.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.common.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import app.listener.ServerPushListener;

/**
 * This class manages various server push event operations.
 */
final class ServerPushEventManager {

    /**
     * Receives the raw ServerPushData synchronously in handleServerPush, before any background
     * check, so these listeners are called even while events are being deferred.
     */
    private CopyOnWriteArraySet<ServerPushListener> dataListeners = new CopyOnWriteArraySet<>();
    /**
     * A set, so adding an equal event twice keeps one copy and addServerPushEvent logs a warning
     * instead.
     */
    private Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<>();

    public ServerPushEventHandlerFactory dataResolver = new ServerPushEventHandlerFactory();

    /**
     * Must be registered with the activity lifecycle tracker through getBackgroundState; otherwise
     * it stays in its initial foreground state and nothing is ever deferred.
     */
    private BackgroundState backgroundState = new BackgroundState();

    /**
     * Handlers created while in the background wait here in arrival order until flushPendingEvents
     * runs them.
     */
    private List<ServerPushEventHandler> pendingEvents = new ArrayList<>();

    /**
     * Shared callback given to every handler, so all results go through postOnMainThread whichever
     * thread the handler reports on.
     */
    private ServerPushEventHandler.ServerPushResultCallback mainThreadDispatcher = new ServerPushEventHandler.ServerPushResultCallback() {
        @Override
        public void onResult(ServerPushData data) {
            postOnMainThread(data);
        }
    };

    /**
     * Gets the unique instance of {@link ServerPushEventManager}
     *
     * @return the unique instance of {@link ServerPushEventManager}
     */
    public static ServerPushEventManager getInstance() {
        return InstanceHolder.instance;
    }

    private void notifyServerPush(ServerPushData data) {
        // The event id is "serverPush" followed by the push type as returned by capitalizeFirst.
        String eventId = "serverPush" + LogFormatter.capitalizeFirst(data.type);
        JSONObject eventDataJson = new JSONObject();

        String extras = data.data;
        if (extras != null) {
            // A put failure is swallowed, so the event is still sent with the "extras" key left
            // out.
            try {
                eventDataJson.put("extras", extras);
            } catch (Exception ignored) {
                // ignore
            }
        }

        Map<String, Object> popupMap = data.popupMap;
        if (popupMap != null) {
            try {
                // A popup map that cannot be converted is dropped the same way, leaving out the
                // "popup" key.
                eventDataJson.put("popup", JsonUtil.toJSONObject(popupMap));
            } catch (Exception ignored) {
                // ignore
            }
        }

        // Gamebase event handlers are notified before the registered ServerPushEvents get the
        // message built next.
        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage(eventId, eventDataJson.toString()));

        ServerPushEventMessage message = new ServerPushEventMessage(data.type, data.data);
        dispatchEventMessage(message);
    }

    private void postOnMainThread(final ServerPushData data) {
        // A new Handler on the main looper is made per call, so notifyServerPush and every
        // ServerPushEvent.onReceive run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> notifyServerPush(data));
    }

    private void notifyDataListeners(@NonNull ServerPushData data) {
        for (ServerPushListener listener: dataListeners) {
            listener.onServerPushData(data);
        }
    }

    private void flushPendingEvents() {
        Iterator<ServerPushEventHandler> iterator = pendingEvents.iterator();

        while (iterator.hasNext()) {
            ServerPushEventHandler eventHandler = iterator.next();
            // The handler leaves the queue before it runs, so one that throws is not run again,
            // while the ones after it stay queued for the next flush.
            iterator.remove();

            eventHandler.handle(mainThreadDispatcher);
        }
    }

    /**
     * Add a {@link ServerPushEvent}
     *
     * @param serverPushEvent A {@link ServerPushEvent} object
     */
    public void addServerPushEvent(final ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        // Set.add returns false when an equal event is already present, so the set is unchanged
        // and only a warning is logged.
        if (!serverPushEvents.add(serverPushEvent)) {
            Logger.w("GamebaseServerPushEventManager", "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    public void dispatchEventMessage(ServerPushEventMessage message) {
        for (ServerPushEvent event: serverPushEvents) {
            try {
                event.onReceive(message);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is null. Please check the event callee.");
            }
        }
    }

    public void addDataListener(ServerPushListener listener) {
        dataListeners.add(listener);
    }

    public ActivityLifecycleTracker.ActivityLifecycleListener getBackgroundState() { return backgroundState; }
    /**
     * Remove a {@link ServerPushEvent}
     *
     * @param serverPushEvent A {@link ServerPushEvent} data
     */
    public void removeServerPushEvent(final ServerPushEvent serverPushEvent) {
        if (serverPushEvent == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        // Removal relies on equals, so only an equal instance already in the set is removed.
        if (!serverPushEvents.remove(serverPushEvent)) {
            Logger.w("GamebaseServerPushEventManager", "Removing ServerPushEvent failed. Gamebase does not have the event(" + serverPushEvent + ").");
        }
    }

    public void removeDataListener(ServerPushListener listener) {
        dataListeners.remove(listener);
    }

    public void clearDataListeners() {
        dataListeners.clear();
    }

    public void handleServerPush(@NonNull ServerPushData data) {
        // The handler is created before the listeners run and before the foreground check, so the
        // factory sees the data whether or not it is deferred.
        ServerPushEventHandler eventHandler = dataResolver.create(data);

        notifyDataListeners(data);

        // In the background the handler is queued rather than dropped; the queue is emptied by
        // onEnterForeground2.
        if (!backgroundState.isForeground()) {
            Logger.d("GamebaseServerPushEventManager", "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            pendingEvents.add(eventHandler);
            return;
        }

        eventHandler.handle(mainThreadDispatcher);
    }

    /**
     * Clear added {@link ServerPushEvent}s
     */
    public void clearServerPushEvents() {
        serverPushEvents.clear();
    }

    private static class InstanceHolder {
        private static final ServerPushEventManager instance = new ServerPushEventManager();
    }

    private ServerPushEventManager() {
    }

    private class BackgroundState implements ActivityLifecycleTracker.ActivityLifecycleListener {
        /**
         * Starts true, so pushes are handled at once until the first background notice arrives.
         */
        private boolean foreground = true;

        public boolean isForeground() {
            return foreground;
        }

        @Override
        public void onEnterBackground2() {
            foreground = false;
        }

        @Override
        public void onEnterForeground2() {
            foreground = true;

            // The flag is set before flushing, so a push arriving during the flush is handled
            // directly instead of being queued.
            flushPendingEvents();
        }
    }
}
