package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player class: the current activity and UnitySendMessage, which
 * records each message (object, method, text) instead of delivering it to a game.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        sentMessages.add(new String[] {objectName, methodName, message});
    }
}
