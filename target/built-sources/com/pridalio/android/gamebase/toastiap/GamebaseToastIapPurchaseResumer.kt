package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Delivers the purchased product and error values that purchase has finished to the suspend call.
 *
 * @property continuation The continuation to resume a suspended coroutine with the result.
 *
 * @see Continuation
 */
internal class GamebaseToastIapPurchaseResumer(
    private val continuation: Continuation<Pair<PurchasableReceipt?, GamebaseException?>>
) : (PurchasableReceipt?, GamebaseException?) -> Unit {
    /**
     * Resumes the coroutine by delivering the purchased product and error values.
     */
    fun resumeWithReceipt(
        receipt: PurchasableReceipt?,
        exception: GamebaseException?
    ) {
        // Failures come back inside the pair, never as a thrown exception. The receipt may be
        // null, so callers should check the exception first.
        continuation.resumeWith(Result.success(Pair(receipt, exception)))
    }

    /**
     * Executes the stored resume method.
     */
    override fun invoke(
        receipt: PurchasableReceipt?,
        exception: GamebaseException?
    ) {
        resumeWithReceipt(receipt, exception)
    }
}
