package app.monitor

/**
 * Both functions always throw and are private, so only this file can reach them.
 */
private fun enterMonitor(monitor: Any): Unit = throw UnsupportedOperationException("This function can only be used privately")

private fun exitMonitor(monitor: Any): Unit = throw UnsupportedOperationException("This function can only be used privately")
