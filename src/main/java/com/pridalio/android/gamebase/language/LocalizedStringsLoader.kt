/*
 * Wraps a subclass-supplied loadString in three entry points: a direct call that turns the string
 * into a LocalizedStringsResult, and two variants that run the load on a worker thread and wait up
 * to 3000 ms. Every entry point ends in loadString, so what it returns on a miss decides each
 * failure path. Each timed call creates and shuts down its own single-thread executor, so calls
 * share no thread state.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import app.stringloader.StringLoader
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class LocalizedStringsLoader : StringLoader {

    abstract override fun loadString(
        context: Context,
        target: String,
        warnLog: Boolean
    ): String?

    fun loadWithResultBlocking(
        context: Context,
        target: String,
        warnLog: Boolean = true
    ): LocalizedStringsResult {

        // A null string becomes failure(null); any non-null string, even an empty one, counts as
        // success.
        return loadString(context, target, warnLog)?.let { jsonString ->
            LocalizedStringsResult.success(jsonString)
        } ?: LocalizedStringsResult.failure(null)
    }

    // Loads on a worker thread and waits at most 3 seconds for the result.
    fun loadWithResultFuture(
        context: Context,
        target: String,
        warnLog: Boolean = true
    ): LocalizedStringsResult {

        // A fresh executor per call means concurrent calls never queue behind another call's slow
        // load.
        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(
            Callable<LocalizedStringsResult> {
                loadWithResultBlocking(context, target, warnLog)
            }
        )

        var result: LocalizedStringsResult
        try {
            // Blocks the caller for up to 3000 ms; a load that needs 3001 ms yields a
            // TimeoutException result rather than its string.
            result = future[3000, TimeUnit.MILLISECONDS]
        } catch (e: InterruptedException) {
            // cancel(true) interrupts the worker thread; the load stops only if loadString
            // responds to interruption.
            future.cancel(true)
            result = LocalizedStringsResult.fromException(
                null,
                e
            )
        } catch (e: ExecutionException) {
            future.cancel(true)
            result = LocalizedStringsResult.fromException(
                null,
                e
            )
        } catch (e: TimeoutException) {
            future.cancel(true)
            result = LocalizedStringsResult.fromException(
                null,
                e
            )
        } catch (e: Exception) {
            future.cancel(true)
            result = LocalizedStringsResult.fromException(
                null,
                e
            )
        } finally {
            // shutdown accepts no new work but lets a still-running task finish, so the thread
            // ends once the load returns.
            executor.shutdown()
        }

        return result
    }

    // Loads on a worker thread and waits at most 3 seconds; returns null on any failure.
    fun loadWithStringFuture(
        context: Context,
        target: String,
        warnLog: Boolean = true
    ): String? {

        val executor = Executors.newSingleThreadExecutor()
        val future = executor.submit(
            Callable<String?> {
                loadString(context, target, warnLog)
            }
        )

        try {
            return future[3000L, TimeUnit.MILLISECONDS]
        } catch (e: Exception) {
            // The cause is dropped, so callers cannot tell a timeout from a loader that simply
            // returned null.
            future.cancel(true)
        } finally {
            executor.shutdown()
        }

        return null
    }
}
