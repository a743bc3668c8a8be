package atomic

/**
 * AtomicInt type alias to AtomicInteger from java.util.
 */
typealias AtomicInt = java.util.concurrent.atomic.AtomicInteger
