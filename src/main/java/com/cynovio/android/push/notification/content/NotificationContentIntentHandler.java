/*
 * Handles a notification tap that was routed through the proxy service or activity. It reads the
 * push message and the destination PendingIntent from the intent extras, records an opened
 * analytics event, tells click listeners, and then fires the destination. The message and the
 * destination are read separately, so a missing message still lets the destination launch, and a
 * missing destination still lets analytics and listeners run. Both extra keys must match the ones
 * NotificationContentIntents writes.
 */
package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;

class NotificationContentIntentHandler {
    private static final String TAG = "NotificationContentIntentHandler";

    @NonNull
    private final Context context;

    @NonNull
    private final PushListenerManager pushListeners;

    NotificationContentIntentHandler(@NonNull Context context) {
        this(context, PushListenerManager.getInstance());
    }

    /**
     * Lets a caller supply the listener manager; the one-argument constructor passes
     * PushListenerManager.getInstance() instead.
     */
    NotificationContentIntentHandler(@NonNull Context context, @NonNull PushListenerManager pushListeners) {
        this.context = context;
        this.pushListeners = pushListeners;
    }

    @Nullable
    private static CynoVioPushMessage getMessage(@NonNull Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("com.cynovio.push.notification.MESSAGE");
        // The instanceof test also rejects null, so an absent key, or a value of another type
        // under this key, yields null rather than a ClassCastException.
        if (!(parcelable instanceof CynoVioPushMessage)) {
            return null;
        }

        return (CynoVioPushMessage) parcelable;
    }

    @Nullable
    private static PendingIntent getContentIntent(@NonNull Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (!(parcelable instanceof PendingIntent)) {
            return null;
        }

        return (PendingIntent) parcelable;
    }

    @NonNull
    private AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    private void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    /**
     * An OPENED event is sent only when the message allows analytics and the built event reports
     * itself valid; otherwise nothing is sent.
     */
    private void trackOpened(@NonNull CynoVioPushMessage message) {
        if (!message.isAnalyticsEnabled()) {
            return;
        }
        AnalyticsEvent event = createOpenedEvent(message);
        if (!event.isValid()) {
            return;
        }
        sendAnalyticsEvent(event);
    }

    private void notifyOpened(@NonNull CynoVioPushMessage message) {
        pushListeners.notifyClick(message);
    }

    void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // Analytics and listeners run before the destination is sent, so they see the click even
        // if sending later fails.
        CynoVioPushMessage message = getMessage(extras);
        if (message != null) {
            // 클릭 분석 로그 수집
            trackOpened(message);

            // Notify clicked
            notifyOpened(message);
        }

        PendingIntent pendingIntent = getContentIntent(extras);
        if (pendingIntent == null) {
            return;
        }

        // A cancelled PendingIntent is logged and dropped, and the method returns normally either
        // way.
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            PushLog.error(TAG, "Failed to send pending intent for notification", e);
        }
    }
}
