package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Passes both callback values into the continuation unchanged, so data and exception may both be
 * null or both be set.
 */
internal class SubscriptionsStatusResumer(
    private val continuation: Continuation<Pair<List<PurchasableSubscriptionStatus>?, GamebaseException?>>
) : (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit {
    override fun invoke(
        data: List<PurchasableSubscriptionStatus>?,
        exception: GamebaseException?
    ) = continuation.resume(Pair(data, exception))
}
