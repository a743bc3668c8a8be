package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Adapts a two-argument result callback into a coroutine resume. It must be invoked at most once,
 * because a second resume throws.
 */
internal class NotConsumedCompletion(
    private val continuation: Continuation<Pair<List<PurchasableReceipt>?, GamebaseException?>>
) : (List<PurchasableReceipt>?, GamebaseException?) -> Unit {
    override fun invoke(data: List<PurchasableReceipt>?, exception: GamebaseException?) {
        continuation.resume(data to exception)
    }
}
