package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Delivers the subscription status data and error values to the suspend call.
 *
 * @property continuation The continuation to resume a suspended coroutine with the result.
 *
 * @see Continuation
 */
internal class GamebaseToastIapSubscriptionsStatusResumer(
    private val continuation: Continuation<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>>
) : (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit {
    /**
     * Resumes the coroutine by delivering the subscription status data and error values.
     */
    fun resumeWithResult(
        data: List<PurchasableSubscriptionStatus>?,
        exception: GamebaseException?
    ) {
        // Always resumes with success, even when an exception is present, so the caller must check
        // the second value of the pair. A continuation from suspendCoroutine throws if resumed
        // twice.
        continuation.resumeWith(Result.success(Pair(data, exception)))
    }

    /**
     * Executes the stored resume method.
     */
    override fun invoke(
        data: List<PurchasableSubscriptionStatus>?,
        exception: GamebaseException?
    ) {
        resumeWithResult(data, exception)
    }
}
