package analytics.callback

/**
 * Marker interface with no members, giving the analytics callbacks one common supertype.
 */
interface AnalyticsCallback
