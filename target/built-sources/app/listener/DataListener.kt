package app.listener

/**
 * The caller picks T on each call, so implementations cannot restrict the type.
 */
interface DataListener {
    fun <T> accept(data: T)
}
