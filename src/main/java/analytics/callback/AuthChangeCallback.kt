package analytics.callback

/** Told when the logged-in user changes, with a message naming the new and the old user id. */
interface AuthChangeCallback : AnalyticsCallback {
    fun onAuthChange(message: String)
}
