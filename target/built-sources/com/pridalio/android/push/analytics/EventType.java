package com.pridalio.android.push.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Analytics event type.
 */
@Deprecated
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {
    /**
     * Received type.
     */
    String RECEIVED_TYPE = "RECEIVED";

    /**
     * Opened type.
     */
    String OPENED_TYPE = "OPENED";
}
