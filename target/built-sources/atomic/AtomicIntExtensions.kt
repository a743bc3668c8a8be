package atomic

/**
 * Plain get and set, so value++ is a separate read and write and is not atomic.
 */
var AtomicInt.value: Int
    get() = get()
    set(i) = set(i)

/**
 * Retries until the compare-and-set wins, so function may run several times.
 */
inline fun AtomicInt.update(crossinline function: (Int) -> Int) {
    do {
        val res = get()
    } while (!compareAndSet(res, function(res)))
}

fun AtomicInt.tryUpdate(function: (Int) -> Int): Boolean {
    val res = get()
    return compareAndSet(res, function(res))
}

inline fun AtomicInt.updateAndGet(crossinline function: (Int) -> Int): Int {
    var r  = 0
    while (true) {
        val res = get()
        r = function(res)

        if (compareAndSet(res, r)) {
            break
        }
    }

    return r
}

inline fun AtomicInt.getAndUpdate(crossinline function: (Int) -> Int): Int {
    while (true) {
        val res = get()

        if (compareAndSet(res, function(res))) {
            return res
        }
    }
}

/**
 * Never returns normally. Each pass reads the value fresh.
 */
inline fun AtomicInt.forever(action: (value: Int) -> Unit): Nothing {
    while (true) {
        action(get())
    }
}
