/*
 * InstanceInitializeAction fills the project-key map through initialize(), and InstanceLogAction
 * reads it through getLogger(). If LoggerManager already holds a logger for the key, that logger
 * is adopted rather than created again. The single instance is built on the first getInstance()
 * call through the holder-class idiom.
 */
package com.cynovio.android.unity.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.Logger;
import com.cynovio.android.logger.LoggerManager;
import com.cynovio.android.logger.LoggerOptions;
import com.cynovio.android.logger.settings.LoggerSettings;
import com.cynovio.android.unity.core.UnityLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one Logger per project key for the instance-logger actions; reached only through
 * getInstance().
 */
public class LoggerRegistry {
    private static final String TAG = "b";

    private final Map<String, Logger> loggers = new HashMap<>();

    public static LoggerRegistry getInstance() {
        return LoggerRegistry.InstanceHolder.INSTANCE;
    }

    public boolean initialize(@NonNull Context context, @NonNull String projectKey, @NonNull LoggerSettings settings, @NonNull ServiceZone zone) {
        // A key is accepted only once. A second call returns false, even when the first call
        // stored a null logger.
        if (loggers.containsKey(projectKey)) {
            UnityLog.e(TAG, "there are already projectKey(" + projectKey + ")");
            return false;
        }

        if(LoggerManager.getInstance().hasLogger(projectKey)){
            Logger logger = LoggerManager.getInstance().getLogger(projectKey);
            loggers.put(projectKey, logger);
            return true;
        }

        LoggerOptions options = new LoggerOptions.LoggerOptionsBuilder()
                .setAppKey(projectKey)
                .setZone(zone)
                .setSettings(settings)
                .build();

        Logger logger = LoggerManager.getInstance().createLogger(context, options);

        boolean result = false;
        if (logger != null) {
            result = true;
        }
        // The entry is stored even when createLogger returned null. getLogger then yields null for
        // that key, and a retry with the same key fails at the first check.
        loggers.put(projectKey, logger);
        return result;
    }

    @Nullable
    public Logger getLogger(@NonNull String projectKey) {
        if (!loggers.containsKey(projectKey)) {
            return null;
        }

        return loggers.get(projectKey);
    }

    private LoggerRegistry() {
    }

    private static class InstanceHolder {
        static final LoggerRegistry INSTANCE = new LoggerRegistry();
    }
}
