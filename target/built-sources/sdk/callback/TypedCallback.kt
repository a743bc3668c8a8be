package sdk.callback

/**
 * Generic per call, so callers may deliver a different type each time.
 */
interface TypedCallback {
    fun <T> deliver(data: T)
}
