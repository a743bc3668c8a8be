package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Utility class
 */
public class ValidatePayload {
    private ValidatePayload() {
    }

    /**
     * True only if every key is present, including keys mapped to JSON null. An empty key list
     * gives true.
     */
    public static boolean hasParameters(@NonNull JSONObject payload, String... key) {
        for (String k : key) {
            if (!payload.has(k)) {
                return false;
            }
        }

        return true;
    }
}
