package com.pridalio.android.gamebase.serverpush;

/** A game's listener of server pushes (Gamebase.addServerPushEvent). */
public interface ServerPushEvent {
    void onReceive(ServerPushEventMessage message);
}
