package com.pridalio.android.gamebase.observer;

/** A game's listener of SDK status changes: network, launching, heartbeat (Gamebase.addObserver). */
public interface Observer {
    void onUpdate(ObserverData observerData);
}
