/*
 * Static entry point that keeps the application context, a debug flag and a policy list, and
 * passes user id reads and writes to CoreManager. initialize must run before setUserId can
 * broadcast. Until the context is set, a new user id is stored, but no ACTION_USER_ID_CHANGED
 * intent is sent.
 */
package com.cynovio.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.application.ActivityLifecycleMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point of the CynoVio core: application context, user id, debug mode and policies.
 */
public final class CynoVio {
    private static final String TAG = "CynoVio";
    /**
     * The action of the intent sent through BroadcastRegistry whenever the user id is set after
     * initialization.
     */
    public static final String ACTION_USER_ID_CHANGED = "com.cynovio.core.USER_ID_CHANGED";

    @Nullable
    private static volatile Context context;
    private static volatile boolean debugMode;
    @NonNull
    private static volatile List<String> policies = Collections.emptyList();

    private CynoVio() {
    }

    public static synchronized void initialize(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        CynoVio.context = applicationContext;
        // Lifecycle monitoring starts only when the application context is an Application
        // instance.
        if (applicationContext instanceof Application) {
            ActivityLifecycleMonitor.register((Application) applicationContext);
        }
        InternalLogger.debug(TAG, "CynoVio has been initialized.");
    }

    public static boolean isInitialized() {
        return context != null;
    }

    @Nullable
    public static Context getContext() {
        return context;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        CynoVio.debugMode = debugMode;
    }

    @Nullable
    public static String getUserId() {
        return CoreManager.getInstance().getUserId();
    }

    /**
     * Sets the user id and tells the other SDKs through {@link BroadcastRegistry}.
     */
    public static void setUserId(@Nullable String userId) {
        CoreManager.getInstance().setUserId(userId);
        // The context is read once into a local, so the null check and its use see the same
        // volatile value.
        Context current = context;
        if (current != null) {
            BroadcastRegistry.getInstance(current).sendBroadcast(new Intent(ACTION_USER_ID_CHANGED));
        }
    }

    public static void setPolicies(@NonNull List<String> policies) {
        // The list is copied and wrapped, so later changes to the caller's list do not show here.
        CynoVio.policies = Collections.unmodifiableList(new ArrayList<>(policies));
    }
}
