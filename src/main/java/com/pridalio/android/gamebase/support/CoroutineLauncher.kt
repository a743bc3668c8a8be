package com.pridalio.android.gamebase.support

import com.pridalio.android.gamebase.base.log.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Starts the SDK's background coroutines in one supervised scope: a failing job is logged under its
 * tag and does not cancel the others.
 */
object CoroutineLauncher {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun launch(
        tag: String = "CoroutineLauncher",
        context: CoroutineContext = Dispatchers.IO,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val handler = CoroutineExceptionHandler { _, e -> Logger.w(tag, "Exception from coroutine: ${e.message}") }
        return scope.launch(context + handler, block = block)
    }

    /** The same launcher, as some callers name it. */
    object Launcher {
        fun launch(
            tag: String = "CoroutineLauncher",
            context: CoroutineContext = Dispatchers.IO,
            block: suspend CoroutineScope.() -> Unit
        ): Job = CoroutineLauncher.launch(tag, context, block)
    }
}
