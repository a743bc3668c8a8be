package com.pridalio.android.gamebase.plugin.common;

import org.json.JSONObject;

public class GamebaseJsonUtil {
    /**
     * Unlike JSONObject.optString, gives null (not "") when the key is absent or JSON null.
     */
    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
