package app.errors

/**
 * Hands a failed check to the callback set with [setErrorCallback]; with none set, throws it.
 */
class ErrorReporter {
    @Volatile
    private var errorCallback: ErrorCallback? = null

    fun setErrorCallback(callback: ErrorCallback?) {
        errorCallback = callback
    }

    fun report(exception: Exception) {
        val callback = errorCallback ?: throw exception
        callback.onException(exception)
    }
}
