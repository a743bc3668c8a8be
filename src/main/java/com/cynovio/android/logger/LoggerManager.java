/*
 * Keeps created Logger instances in a map keyed by app key, inside a lazily built singleton.
 * createLogger builds, starts and registers a DefaultLogger, and getLogger and hasLogger read the
 * map under the same lock.
 */
package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry holding at most one Logger per app key.
 */
public final class LoggerManager {
    private static final String TAG = "LoggerManager";
    @SuppressWarnings("SpellCheckingInspection")
    @NonNull
    private final Map<String, Logger> loggers;

    /**
     * The holder class is initialized on the first call, and JVM class initialization builds
     * INSTANCE exactly once.
     */
    public static LoggerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Throws instead of returning null when the key is absent; call hasLogger first to test for
     * it.
     */
    @NonNull
    public synchronized Logger getLogger(@NonNull String appKey) {
        Logger logger = loggers.get(appKey);
        if (logger == null) {
            throw new IllegalStateException("Logger instance is null.");
        } else {
            return logger;
        }
    }

    public synchronized boolean hasLogger(@NonNull String appKey) {
        return loggers.containsKey(appKey);
    }

    public synchronized Logger createLogger(@NonNull Context context, @NonNull LoggerOptions options) {
        String appKey = options.getAppKey();
        if (loggers.containsKey(appKey)) {
            throw new IllegalStateException("There is already a Logger instance for '" + appKey +
                    "'. You can use the LoggerManager.getInstance().getLogger() method to get an instance of an already created Logger.");
        }

        DefaultLogger logger = null;
        try {
            logger = new DefaultLogger(context, options);
            // The logger is started before it is registered. If MalformedURLException is thrown,
            // nothing is registered and logger is returned as assigned so far, which is null if
            // the constructor threw.
            logger.start();
            loggers.put(appKey, logger);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return logger;
    }

    private LoggerManager() {
        this.loggers = new ConcurrentHashMap<>();
    }

    private static class InstanceHolder {
        private static final LoggerManager INSTANCE = new LoggerManager();
    }
}
