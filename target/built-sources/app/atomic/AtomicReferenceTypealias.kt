package app.atomic

import java.util.concurrent.atomic.AtomicReference

/**
 * Shorter name only; adds no behaviour to AtomicReference.
 */
typealias Atomic<V> = AtomicReference<V>
