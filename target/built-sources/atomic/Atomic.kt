package atomic

/**
 * Atomic type alias to AtomicReference from java.util.
 */
typealias Atomic<T> = java.util.concurrent.atomic.AtomicReference<T>
