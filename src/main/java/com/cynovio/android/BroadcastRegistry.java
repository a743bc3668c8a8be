/*
 * Process-wide singleton that keeps receivers together with their IntentFilters. It delivers a
 * sent Intent to each receiver whose filter has that intent's action. Delivery is posted to the
 * main looper, so sendBroadcast returns before any receiver runs, and every onReceive gets the
 * application context.
 */
package com.cynovio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-process broadcasts between the CynoVio SDKs; receivers are called on the main thread.
 */
public final class BroadcastRegistry {
    private static BroadcastRegistry instance;

    @NonNull
    private final Context context;
    /**
     * A concurrent map lets register and unregister run while sendBroadcast iterates; registering
     * the same receiver again replaces its filter.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BroadcastRegistry(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized BroadcastRegistry getInstance(@NonNull Context context) {
        if (instance == null) {
            // Only the application context is kept, so an activity passed by the first caller is
            // not held.
            instance = new BroadcastRegistry(context.getApplicationContext());
        }
        return instance;
    }

    public void register(@NonNull BroadcastReceiver receiver, @NonNull IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public void unregister(@NonNull BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public void sendBroadcast(@NonNull final Intent intent) {
        for (final Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Only the action is matched; the filter's categories and data are not checked.
            if (entry.getValue().hasAction(intent.getAction())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onReceive(context, intent);
                    }
                });
            }
        }
    }
}
