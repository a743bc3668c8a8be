package com.pridalio.android.gamebase.auth.strategy

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.lastloggedin.LastLoggedInInfo
import kotlinx.coroutines.delay
import tokenmanager.TokenManager

abstract class GBTokenManagerBase : TokenManager {
    protected var inRequestLastLoggedInInfoProgress: Boolean = false
    protected var authLastLoggedInInfo: LastLoggedInInfo = LastLoggedInInfo()

    override fun isInRequestLastLoggedInInfoProgress(): Boolean {
        return inRequestLastLoggedInInfoProgress
    }

    override fun getLastLoggedInInfo(): LastLoggedInInfo {
        return authLastLoggedInInfo
    }

    override suspend fun waitAndGetLastLoggedInInfo(maxWaitingSeconds: Int): Result<LastLoggedInInfo> {
        // For example, 3 seconds gives a 3000 ms budget, which is up to 15 polls of 200 ms each.
        var maxWaitingMs = maxWaitingSeconds * 1000
        val intervalMs: Int = 200

        // Polls until the pending request has finished or the waiting time has run out.
        try {
            // Each poll suspends rather than blocks, so cancellation ends the wait.
            while (isInRequestLastLoggedInInfoProgress() && maxWaitingMs > 0) {
                delay(intervalMs.toLong())
                maxWaitingMs -= intervalMs
            }
        } catch (e: InterruptedException) {
            return Result.failure(
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase",
                    999,
                    e
                )
            )
        }

        // A budget used up is reported as failure code 101, even if the request finished during
        // the last delay.
        if (maxWaitingMs <= 0) {
            return Result.failure(
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.auth.strategy.GBTokenManagerBase",
                    101,
                    "Process is not finished yet."
                )
            )
        }
        return Result.success(getLastLoggedInInfo())
    }
}
