package com.pridalio.android.gamebase.auth.withdrawal

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.support.CoroutineResult

/**
 * Implementers supply the suspend methods; the callback methods wrap them and can be left as they
 * are.
 */
internal interface TemporaryWithdrawable {
    /**
     * Request temporary withdraw account.
     *
     * @param userId userId
     * @param accessToken accessToken
     * @param callback callback
     */
    fun requestTemporaryWithdrawal(
        userId: String, accessToken: String,
        callback: GamebaseDataCallback<TemporaryWithdrawalInfo>?
    ) {
        // Callback form of the suspend call: the result is delivered after the coroutine finishes,
        // with exactly one of value or error non-null. A null callback drops the result.
        CoroutineLauncher.launch("TemporaryWithdrawable.requestTemporaryWithdrawal") {
            when (val result = requestTemporaryWithdrawalForResult(userId, accessToken)) {
                is CoroutineResult.ResultSuccess -> callback?.onCallback(result.value, null)
                is CoroutineResult.ResultFailure -> callback?.onCallback(null, result.error)
            }
        }
    }

    /**
     * Request temporary withdraw account.
     *
     * @param userId userId
     * @param accessToken accessToken
     * @return Result of request temporary withdrawal
     */
    suspend fun requestTemporaryWithdrawalForResult(
        userId: String, accessToken: String
    ): CoroutineResult<GamebaseException?, TemporaryWithdrawalInfo?>

    /**
     * Cancel temporary withdraw account.
     *
     * @param userId userId
     * @param accessToken accessToken
     * @param callback callback
     */
    fun cancelTemporaryWithdrawal(userId: String, accessToken: String, callback: GamebaseCallback?) {
        CoroutineLauncher.launch("TemporaryWithdrawable.cancelTemporaryWithdrawal") {
            // A null error means success and is passed to the callback as is.
            val error = cancelTemporaryWithdrawalForResult(userId, accessToken)
            callback?.onCallback(error)
        }
    }

    /**
     * Cancel temporary withdraw account.
     *
     * @param userId userId
     * @param accessToken accessToken
     * @return Error returned by cancel temporary withdrawal. returning null if request successful.
     */
    suspend fun cancelTemporaryWithdrawalForResult(userId: String, accessToken: String): GamebaseException?
}
