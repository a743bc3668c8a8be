package com.pridalio.android.gamebase.util

import android.os.Handler
import android.os.Looper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.util2.CoroutineLauncher
import kotlinx.coroutines.delay

private const val TAG = "GamebaseCoroutineUtil"
private const val MAIN_THREAD_WAIT_TIME = 1000L

private fun isMainThreadRunnable(looper: Looper) = looper.thread.state == Thread.State.RUNNABLE

// 메인 스레드에서 block 을 실행한다.
// 메인 스레드가 실행 중이 아니면 잠시 대기 후 한 번 더 시도하고, 그래도 안 되면 메인 루퍼에 게시한다.
fun runOnUiThread(retry: Boolean = true, block: () -> Unit) {
    val mainLooper = Looper.getMainLooper()

    // The block is posted to the main looper only while the main thread is RUNNABLE.
    if (isMainThreadRunnable(mainLooper)) {
        Handler(mainLooper).post { block() }
        return
    }

    Logger.d(TAG, "UI Thread is not available. : ${mainLooper.thread.state}")

    if (retry) {
        Logger.d(TAG, "Wait ${MAIN_THREAD_WAIT_TIME}ms and try again.")
        CoroutineLauncher.launch {
            delay(timeMillis = MAIN_THREAD_WAIT_TIME)
            // The retry passes retry = false, so at most one 1000 ms wait happens.
            runOnUiThread(retry = false, block = block)
        }
    } else {
        Logger.d(TAG, "Post 'block()' to main looper. : ${Thread.currentThread()}")
        // Posted to the main looper so the block always runs on the UI thread.
        Handler(mainLooper).post { block() }
    }
}
