package com.cynovio.android.unity.core;

/**
 * Result codes shared by every plugin action.
 */
public enum CommonPluginResultCode {
    SUCCESS(0),
    INVALID_PARAMETER(1),
    PLUGIN_INTERNAL_ERROR(2);

    private final int code;

    CommonPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
