/*
 * Thin wrappers over InternalLogger at three levels. The warn overload with a cause folds the
 * stack trace into the message text, while error hands the cause over separately.
 */
package com.cynovio.android.push;

import com.cynovio.android.InternalLogger;

/** The push SDK's logcat log. */
public final class PushLog {
    private PushLog() {
    }

    public static void debug(String tag, String message) {
        InternalLogger.debug(tag, message);
    }

    public static void warn(String tag, String message) {
        InternalLogger.warn(tag, message);
    }

    public static void warn(String tag, String message, Throwable cause) {
        // The trace is appended after a newline.
        InternalLogger.warn(tag, message + "\n" + android.util.Log.getStackTraceString(cause));
    }

    public static void error(String tag, String message) {
        InternalLogger.error(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        InternalLogger.error(tag, message, cause);
    }
}
