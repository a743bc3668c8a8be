package com.cynovio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Designates the event type for analytics.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

    /**
     * An event type that represents message received.
     */
    String RECEIVED = "RECEIVED";
    /**
     * An event type that represents message opened.
     */
    String OPENED = "OPENED";
}
