package functional

/**
 * Single-method interface, so a lambda can stand in for a no-argument function returning R.
 */
fun interface ZeroArgFunction<out R> : Function<R> {
    operator fun invoke(): R
}
