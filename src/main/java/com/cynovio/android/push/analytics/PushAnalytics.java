package com.cynovio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.internal.AnalyticsQueue;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.pridalio.android.push.analytics.AnalyticsEventMigrator;

import java.io.IOException;

/**
 * A utility class for Push analytics.
 */
public class PushAnalytics {

    private static final String TAG = "CynoVioPushAnalytics";

    private PushAnalytics() {
    }

    /**
     * Create an {@link AnalyticsEvent} instance.
     *
     * @param context The context.
     * @param eventType An event type of {@link EventType}.
     * @param message The received message.
     * @return The analytics event instance.
     */
    @NonNull
    public static AnalyticsEvent createEvent(@NonNull Context context, @NonNull @EventType String eventType, @NonNull CynoVioPushMessage message) {
        return new AnalyticsEvent.Builder(context, eventType)
                .setMessage(message)
                .build();
    }

    /**
     * Initializes Push analytics.
     *
     * @param context The context.
     */
    public static void init(@NonNull Context context) {
        try {
            // Creating the queue starts the sender thread and network listener. If it fails, the
            // instance stays unset, so sendEvent tries again.
            AnalyticsQueue.getInstance(context);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to create transfer", e);
        }

        // Runs even when queue creation failed.
        new AnalyticsEventMigrator().migrate(context);
    }

    /**
     * Put an analytics event in the queue of {@link AnalyticsQueue}.
     * <p>
     * The queue sends analytics events in sequence by starting from the first enqueued event.
     *
     * @param context The Context.
     * @param event The analytics event.
     */
    public static void sendEvent(@NonNull Context context, @NonNull AnalyticsEvent event) {
        // Invalid events are dropped here without an exception; isValid logs the reason.
        if (!event.isValid()) {
            return;
        }

        try {
            AnalyticsQueue.getInstance(context).enqueue(event);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to create transfer", e);
        }
    }
}
