package analytics.listener

/**
 * Marker interface; the analytics listeners below all extend it.
 */
interface AnalyticsListener
