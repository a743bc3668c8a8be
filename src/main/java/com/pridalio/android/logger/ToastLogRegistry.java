package com.pridalio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app keys whose logs are kept in storage in this process.
 */
public final class ToastLogRegistry {
    private static final Set<String> appKeys = ConcurrentHashMap.newKeySet();

    private ToastLogRegistry() {
    }

    public static void register(@NonNull Context context, @NonNull String appKey) {
        appKeys.add(appKey);
    }
}
