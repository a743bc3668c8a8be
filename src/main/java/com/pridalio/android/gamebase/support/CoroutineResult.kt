package com.pridalio.android.gamebase.support

/**
 * The outcome of a suspend call: a value on success or an error on failure, never both.
 */
sealed class CoroutineResult<out E, out V> {
    class ResultSuccess<out V>(val value: V) : CoroutineResult<Nothing, V>()

    class ResultFailure<out E>(val value: E) : CoroutineResult<E, Nothing>()

    companion object {
        fun <V> success(value: V): CoroutineResult<Nothing, V> = ResultSuccess(value)

        fun <E> failure(value: E): CoroutineResult<E, Nothing> = ResultFailure(value)
    }
}
