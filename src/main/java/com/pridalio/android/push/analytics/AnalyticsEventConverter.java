/*
 * Maps a deprecated AnalyticsEvent onto the current com.cynovio AnalyticsEvent by copying its app
 * key, zone, push type, receipt data and formatted date into the new Builder. Event type names are
 * translated in both directions by two switch methods. An unknown value raises
 * IllegalArgumentException, and so does a null event type or service zone.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;

@Deprecated
public final class AnalyticsEventConverter {
    @NonNull
    public static com.cynovio.android.push.analytics.AnalyticsEvent convert(@NonNull Context context, @NonNull AnalyticsEvent oldEvent) {
        // Both checks run before building, so normalizeEventType never switches on null, which
        // would throw NullPointerException instead.
        if (oldEvent.getEventType() == null) {
            throw new IllegalArgumentException("EventType is null.");
        }

        if (oldEvent.getServiceZone() == null) {
            throw new IllegalArgumentException("ServiceZone's name is null.");
        }

        return new com.cynovio.android.push.analytics.AnalyticsEvent.Builder(context, normalizeEventType(oldEvent.getEventType()))
                .setAppKey(oldEvent.getAppKey())
                .setZone(ServiceZone.fromName(oldEvent.getServiceZone()))
                .setPushType(oldEvent.getPushType())
                .setReceiptData(oldEvent.getReceiptData())
                .setDate(oldEvent.getDate())
                .build();
    }

    // 이전 버전 → 현재 버전 EventType 변경
    @NonNull
    public static String normalizeEventType(@NonNull String oldValue) {
        // With the current EventType constants both cases map a value to itself, so RECEIVED stays
        // RECEIVED; any other string is rejected.
        switch (oldValue) {
            case EventType.RECEIVED_TYPE:
                return "RECEIVED";

            case EventType.OPENED_TYPE:
                return "OPENED";

            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }

    // 현재 버전 → 이전 버전 EventType 변경
    @NonNull
    public static String normalizeEventTypeValue(@NonNull String eventType) {
        switch (eventType) {
            case "RECEIVED":
                return EventType.RECEIVED_TYPE;

            case "OPENED":
                return EventType.OPENED_TYPE;

            default:
                throw new IllegalArgumentException("EventType not matched.");
        }
    }
}
