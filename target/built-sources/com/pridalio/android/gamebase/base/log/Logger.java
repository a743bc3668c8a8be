package com.pridalio.android.gamebase.base.log;

import android.util.Log;

/**
 * The SDK's log: writes through {@link android.util.Log} at or above the level that
 * {@link #setLogLevel(int)} sets (android.util.Log's levels, VERBOSE = 2 ... ERROR = 6).
 */
public final class Logger {
    private static volatile int logLevel = Log.WARN;
    private static volatile String messagePrefix = "";

    private Logger() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setMessagePrefix(String name, String prefix) {
        messagePrefix = prefix == null ? "" : prefix;
    }

    /** Prints whatever the level, for the messages that come before the SDK sets its level. */
    public static void printLogBeforeInitialize(int level, String tag, String msg) {
        Log.println(level, tag, format(msg));
    }

    private static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        if (!isLoggable(level)) {
            return;
        }
        String text = format(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag, text);
    }

    private static String format(String msg) {
        String text = msg == null ? "null" : msg;
        return messagePrefix.isEmpty() ? text : "[" + messagePrefix + "] " + text;
    }
}
