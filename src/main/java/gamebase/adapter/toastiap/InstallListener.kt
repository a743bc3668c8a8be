package gamebase.adapter.toastiap

/** Told how the store-service install prompt ended. */
fun interface InstallListener {
    fun onFinished(result: ErrorFactory)
}
