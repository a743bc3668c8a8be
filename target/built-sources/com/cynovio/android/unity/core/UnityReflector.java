package com.cynovio.android.unity.core;

import android.app.Activity;

/**
 * Helper class to interwork with Unity
 */
class UnityReflector {
    private static final String TAG = "UnityReflection";
    private static final String UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
    private static final String UNITY_SEND_MESSAGE = "UnitySendMessage";

    /**
     * UnityPlayer is resolved by reflection, so there is no compile-time Unity dependency. The
     * class is cached after the first successful lookup.
     */
    private static Class<?> sPlayerClass;

    static Activity getCurrentActivity() {
        try {
            Class<?> clazz = getPlayerClass();
            if (clazz == null) {
                UnityLog.d(TAG, UNITY_PLAYER_CLASS_NAME + " is null");
                return null;
            }

            // currentActivity is a static field, which is why the receiver is null.
            Activity activity = (Activity) clazz.getField("currentActivity").get(null);
            if (activity == null) {
                UnityLog.d(TAG, "Current unity activity is null");
                return null;
            }

            return activity;
        } catch (Exception e) {
            // Any failure, including a missing UnityPlayer class, is logged at debug level and
            // yields null.
            UnityLog.d(TAG, e.toString());
        }
        return null;
    }

    private static Class<?> getPlayerClass() throws ClassNotFoundException {
        if (sPlayerClass == null) {
            sPlayerClass = Class.forName(UNITY_PLAYER_CLASS_NAME);
        }
        return sPlayerClass;
    }

    static void sendMessage(String objectName, String methodName, String message) {
        try {
            Class<?> clazz = getPlayerClass();
            // UnitySendMessage is static, so the receiver passed to invoke is ignored.
            clazz.getMethod(UNITY_SEND_MESSAGE, String.class, String.class, String.class)
                    .invoke(clazz, objectName, methodName, message);
        } catch (Exception e) {
            UnityLog.d(TAG, e.toString());
        }
    }
    
}
