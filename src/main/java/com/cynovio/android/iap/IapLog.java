package com.cynovio.android.iap;

import com.cynovio.android.InternalLogger;

/**
 * IAP Kit 로거 클래스.
 */
public class IapLog {

    /**
     * Thin static wrappers that forward tag, message and cause to InternalLogger unchanged. No filtering
     * or formatting happens here.
     */
    public static void verbose(String tag, String message) {
        InternalLogger.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        InternalLogger.error(tag, message, cause);
    }

    public static void debug(String tag, String message) {
        InternalLogger.debug(tag, message);
    }

    public static void warn(String tag, String message, Throwable cause) {
        InternalLogger.warn(tag, message + ": " + cause);
    }

    public static void info(String tag, String message) {
        InternalLogger.info(tag, message);
    }

    public static void fatal(String tag, String message) {
        InternalLogger.error(tag, message);
    }

}
