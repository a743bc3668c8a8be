/*
 * Compare-and-set helpers for AtomicBoolean: each reads the value, applies the function, and
 * writes the result only if the value is still the one read. update, updateAndGet and getAndUpdate
 * retry until a write succeeds, so under contention the function can run more than once.
 */
package atomic

import java.util.concurrent.atomic.AtomicBoolean

inline fun AtomicBoolean.update(crossinline function: (Boolean) -> Boolean) {
    do {
        val res = get()
    } while (!compareAndSet(res, function(res)))
}

/**
 * Makes a single attempt and returns false, leaving the value unchanged, if another thread wrote
 * between get and compareAndSet.
 */
fun AtomicBoolean.tryUpdate(function: (Boolean) -> Boolean): Boolean {
    val res = get()
    return compareAndSet(res, function(res))
}

inline fun AtomicBoolean.updateAndGet(crossinline function: (Boolean) -> Boolean): Boolean {
    var r = false
    while (true) {
        val res = get()
        r = function(res)

        if (compareAndSet(res, r)) {
            break
        }
    }

    return r
}

inline fun AtomicBoolean.getAndUpdate(crossinline function: (Boolean) -> Boolean): Boolean {
    while (true) {
        val res = get()

        if (compareAndSet(res, function(res))) {
            return res
        }
    }
}

/**
 * Has no exit of its own; it calls action with a fresh read on every pass.
 */
inline fun AtomicBoolean.forever(action: (value: Boolean) -> Unit): Nothing {
    while (true) {
        action(get())
    }
}
