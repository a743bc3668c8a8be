package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

public class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    public static String makeDomain(String className) {
        return "com.pridalio.android.gamebase.plugin." + className;
    }

    public static String makePrefix(String className) {
        return "[" + className + "] ";
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }

    /**
     * An error reply to the request with this scheme and handle; the exception becomes the cause
     * of a GamebaseException with the given domain and code.
     */
    public static NativeMessage makeErrorMessage(String scheme, int handle, int code, String domain, Exception e) {
        return new NativeMessage(scheme, handle, new GamebaseException(domain, code, e), null, null);
    }
}
