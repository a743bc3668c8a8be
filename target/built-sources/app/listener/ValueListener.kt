package app.listener

/**
 * Same shape as DataListener but a separate type, so neither can stand in for the other.
 */
interface ValueListener {
    fun <T> accept(data: T)
}
