package app.atomic

/**
 * Each access is a single atomic read or write, not a compound update.
 */
var AtomicInt.value: Int
    get() = get()
    set(value) = set(value)

/**
 * Loops until compareAndSet succeeds, so function may be called repeatedly with fresh values.
 */
inline fun AtomicInt.update(function: (Int) -> Int) {
    while (true) {
        val initialValue = value
        val newValue = function(initialValue)
        if (compareAndSet(initialValue, newValue)) {
            return
        }
    }
}

// 한 번만 시도하고 성공 여부를 반환
fun AtomicInt.tryUpdate(function: (Int) -> Int): Boolean {
    val initialValue = value
    val newValue = function(initialValue)

    return compareAndSet(initialValue, newValue)
}

inline fun AtomicInt.updateAndGet(function: (Int) -> Int): Int {
    while (true) {
        val initialValue = value
        val newValue = function(initialValue)
        if (compareAndSet(initialValue, newValue)) {
            return newValue
        }
    }
}

/**
 * Returns the value before the update, while updateAndGet returns the value after it.
 */
inline fun AtomicInt.getAndUpdate(function: (Int) -> Int): Int {
    while (true) {
        val initialValue = value
        val newValue = function(initialValue)
        if (compareAndSet(initialValue, newValue)) {
            return initialValue
        }
    }
}

/**
 * Never returns normally. Exit by throwing or by a non-local return from action.
 */
inline fun AtomicInt.loopUpdate(action: (Int) -> Unit): Nothing {
    while (true) {
        action(value)
    }
}
