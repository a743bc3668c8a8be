package com.cynovio.android.unity.core;

import com.cynovio.android.Logger2;

/**
 * Logging facade for the Unity plug-in.
 */
public class UnityLog {
    /**
     * Thin forwarding methods that pass the tag and message to Logger2.
     */
    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Logger2.error(tag, msg, e);
    }
}
