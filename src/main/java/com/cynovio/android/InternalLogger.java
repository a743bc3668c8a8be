/*
 * Static helpers that pass the tag, message and optional throwable straight to android.util.Log at
 * debug, info, warn or error level, without checking debug mode.
 */
package com.cynovio.android;

import android.util.Log;

/**
 * The SDK's own logcat output.
 */
public final class InternalLogger {

    private InternalLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The throwable's stack trace is written along with the message.
     */
    public static void debug(String tag, String message, Throwable cause) {
        Log.d(tag, message, cause);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }
}
