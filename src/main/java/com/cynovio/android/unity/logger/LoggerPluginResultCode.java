/*
 * The single constant takes NativeMessage.INITIALIZE_ERROR as its code, so getCode returns that
 * shared value.
 */
package com.cynovio.android.unity.logger;

import com.cynovio.android.unity.core.NativeMessage;

/**
 * Result codes of the logger plugin actions.
 */
public enum LoggerPluginResultCode {
    NOT_INITIALIZE(NativeMessage.INITIALIZE_ERROR);

    private final int code;

    LoggerPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
