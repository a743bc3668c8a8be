package com.pridalio.android.gamebase.util

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.support.CoroutineLauncher
import kotlinx.coroutines.delay

private const val logTag = "GamebaseCoroutineUtil"

private const val mainThreadWaitTime = 1000L

/**
 * Posts block to the main looper; if its thread is not RUNNABLE, first waits one second and
 * tries once more.
 */
fun runOnUiThread(retry: Boolean = true, block: () -> Unit) {
    val mainLooper = Looper.getMainLooper()
    if (isUiThreadAvailable(mainLooper)) {
        Handler(mainLooper).post { block() }
    } else {
        Logger.d(logTag, "UI Thread is not available. : ${mainLooper.thread.state}")
        if (retry) {
            Logger.d(logTag, "Wait ${mainThreadWaitTime}ms and try again.")
            CoroutineLauncher.launch {
                delay(mainThreadWaitTime)
                // retry=false caps this at one delay; if still unavailable, block is posted to the
                // main looper anyway.
                runOnUiThread(false, block)
            }
        } else {
            Logger.d(logTag, "Post 'block()' to main looper anyway. : ${Thread.currentThread()}")
            Handler(mainLooper).post { block() }
        }
    }
}

private fun isUiThreadAvailable(looper: Looper): Boolean {
    return looper.thread.state == Thread.State.RUNNABLE
}
