package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.support.CoroutineLauncher

/**
 * Implementers supply the suspend method; the callback form wraps it, as in TemporaryWithdrawable.
 */
internal interface Withdrawable {
    fun withdrawWithCallback(userId: String, accessToken: String, callback: GamebaseCallback?) {
        CoroutineLauncher.launch("Withdrawable.withdraw") {
            callback?.onCallback(withdrawForResult(userId, accessToken))
        }
    }

    /**
     * Returns null on success, or the error.
     */
    suspend fun withdrawForResult(userId: String, accessToken: String): GamebaseException?
}
