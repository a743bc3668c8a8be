package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): the activity Unity
 * runs in and UnitySendMessage, which here records each message instead of calling a game object.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent, as {gameObject, methodName, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[] {gameObject, methodName, message});
    }
}
