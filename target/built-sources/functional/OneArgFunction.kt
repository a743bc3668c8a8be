package functional

/**
 * Single-method interface, so a lambda can stand in for a function taking one P1 and returning R.
 */
fun interface OneArgFunction<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
