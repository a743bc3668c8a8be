package app.atomic

/**
 * Retries until compareAndSet succeeds, so function may run several times and should have no side
 * effects.
 */
inline fun AtomicBoolean.update(function: (Boolean) -> Boolean) {
    while (true) {
        val initialVal = get()
        val newValue = function(initialVal)
        if (compareAndSet(initialVal, newValue)) return
    }
}

inline fun AtomicBoolean.updateAndGet(function: (Boolean) -> Boolean): Boolean {
    while (true) {
        val initialVal = get()
        val newValue = function(initialVal)
        if (compareAndSet(initialVal, newValue)) return newValue
    }
}

// 한 번만 시도하고 성공 여부를 반환
fun AtomicBoolean.tryUpdate(function: (Boolean) -> Boolean): Boolean {
    val initialVal = get()
    val newValue = function(initialVal)
    // Returns false if another thread changed the value between get and compareAndSet.
    return compareAndSet(initialVal, newValue)
}

inline fun AtomicBoolean.getAndUpdate(function: (Boolean) -> Boolean): Boolean {
    while (true) {
        val initialVal = get()
        val newValue = function(initialVal)
        if (compareAndSet(initialVal, newValue)) return initialVal
    }
}

/**
 * Never returns normally. Leave only by throwing or by a non-local return from action.
 */
inline fun AtomicBoolean.loopUpdate(action: (Boolean) -> Unit): Nothing {
    while (true) {
        action(get())
    }
}
