package sdk.callback

/**
 * T is chosen per call, so one implementation must accept any type.
 */
interface TypedListener {
    fun <T> receive(data: T)
}
