package com.cynovio.android.unity.core;

import com.cynovio.android.InternalLogger;

/**
 * Logging facade for the Unity plug-in.
 */
public class UnityLog {
    /**
     * Thin forwarding methods that pass the tag and message to InternalLogger.
     */
    public static void d(String tag, String msg) {
        InternalLogger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        InternalLogger.error(tag, msg);
    }

    public static void w(String tag, String msg) {
        InternalLogger.warn(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        InternalLogger.error(tag, msg, e);
    }
}
