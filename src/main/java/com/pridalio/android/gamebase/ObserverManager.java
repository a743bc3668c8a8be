/*
 * Passes each status change to the event handlers as one JSON event first, and then to every
 * registered observer. The observers live in a copy-on-write set shared by add, remove and notify,
 * so a change to the set during a notification only affects later notifications.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.util2.LogFormatter;

import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each status change to the game's observers, and to its event handlers as an
 * "observer&lt;Type&gt;" event, as ServerPushEventManager does for server pushes.
 */
public final class ObserverManager {
    static final ObserverManager instance = new ObserverManager();

    private final Set<Observer> observers = new CopyOnWriteArraySet<>();

    private ObserverManager() {
    }

    void addObserver(Observer observer) {
        // A null observer is logged and never stored, so the loop in notifyObservers never meets
        // null.
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.");
            return;
        }
        observers.add(observer);
    }

    void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    void notifyObservers(ObserverData data) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("code", data.code);
            // putOpt leaves a key out when its value is null, so a change with no message or
            // extras carries only its code.
            eventData.putOpt("message", data.message);
            eventData.putOpt("extras", data.extras);
        } catch (Exception ignored) {
        }
        // Handlers are told before observers. The event name is "observer" joined to the change's
        // type as LogFormatter.capitalizeFirst returns it.
        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage("observer" + LogFormatter.capitalizeFirst(data.type), eventData.toString()));

        for (Observer observer : observers) {
            observer.onUpdate(data);
        }
    }
}
