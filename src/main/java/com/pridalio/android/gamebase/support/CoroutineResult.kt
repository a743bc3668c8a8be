package com.pridalio.android.gamebase.support

/**
 * The outcome of a suspended request: a value or an error, never both.
 */
sealed class CoroutineResult<out E, out T> {
    data class ResultSuccess<out T>(val value: T) : CoroutineResult<Nothing, T>()
    data class ResultFailure<out E>(val error: E) : CoroutineResult<E, Nothing>()

    companion object {
        fun <T> success(value: T): CoroutineResult<Nothing, T> = ResultSuccess(value)
        fun <E> failure(error: E): CoroutineResult<E, Nothing> = ResultFailure(error)
    }
}
