package com.cynovio.android.push.analytics;

public final class AnalyticsHelper {

    /**
     * Holds no members; the private constructor blocks instantiation.
     */
    private AnalyticsHelper() {
    }
}
