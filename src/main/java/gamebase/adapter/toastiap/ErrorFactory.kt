package gamebase.adapter.toastiap

/** The outcome of the store-service install prompt: a code and its message. */
class ErrorFactory private constructor(val code: Int, val message: String) {
    companion object {
        fun cancelled() = ErrorFactory(1, "The install was cancelled.")

        fun fromException(e: Exception) = ErrorFactory(-1, e.message ?: e.toString())
    }
}
