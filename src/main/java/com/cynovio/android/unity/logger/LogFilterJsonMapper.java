/*
 * Turns a LogFilter into a JSON object with one field, its name. The class is a static helper and
 * cannot be instantiated.
 */
package com.cynovio.android.unity.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.filter.LogFilter;
import com.cynovio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class LogFilterJsonMapper {
    private LogFilterJsonMapper(){
    }

    @NonNull
    public static JSONObject toJson(LogFilter logFilter) {
        return JsonUtils.putStringSafe(new JSONObject(), "name", logFilter.getName());
    }
}
