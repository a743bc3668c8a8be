/*
 * Defines a contract for a SolvaLix notice view: its type, show and hide. It also gives a default
 * helper that builds a timeout watchdog coroutine. The job is lazy, so no time passes until the
 * caller starts it. Cancelling it before timeoutMs counts as normal, while running out the time
 * reports a timeout error through onException.
 */
package com.pridalio.android.gamebase.solvalix.view

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

interface SolvaLixView {

    fun getNoticeType(): SolvaLixType

    fun show()

    fun hide()

    /**
     * 시작된 뒤 timeoutMs 안에 취소되지 않으면 onException으로 6901 에러를 전달하는 LAZY Job을 만든다.
     */
    fun createWebViewTimeoutJob(timeoutMs: Long, domain: String, onException: (GamebaseException) -> Unit): Job {
        // Each call makes its own scope on Dispatchers.Default, so onException runs off the
        // caller's thread. The returned Job is the only handle to start or cancel it.
        return CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.LAZY) {
            try {
                withTimeout(timeoutMs) {
                    if (isActive) {
                        // Waits twice the limit so withTimeout always expires first. For example,
                        // with timeoutMs 5000 the 10000 ms delay is cut at 5000.
                        delay(timeoutMs * 2)
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is a subclass of CancellationException, so it must
                // be caught before the plain cancellation branch. Otherwise a timeout would be
                // swallowed silently.
                onException(GamebaseError.newError(domain, GamebaseError.UI_IMAGE_NOTICE_TIMEOUT, e))
            } catch (e: CancellationException) {
                // 정상적인 취소: 아무 작업도 하지 않음
            } catch (e: Exception) {
                onException(GamebaseError.newError(domain, GamebaseError.UI_UNKNOWN_ERROR, e))
            }
        }
    }
}
