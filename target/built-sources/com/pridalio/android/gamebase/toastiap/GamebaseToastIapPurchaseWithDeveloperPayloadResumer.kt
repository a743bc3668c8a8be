package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Delivers the results of a purchase with developer payload that has finished to the suspend call.
 *
 * @property continuation The continuation to resume a suspended coroutine with the result.
 *
 * @see Continuation
 */
internal class GamebaseToastIapPurchaseWithDeveloperPayloadResumer(
    private val continuation: Continuation<Pair<PurchasableReceipt?, GamebaseException?>>
) : (PurchasableReceipt?, GamebaseException?) -> Unit {
    /**
     * Resumes the coroutine by delivering the result and error values of the purchase with developer payload.
     */
    fun resumeWithReceipt(
        receipt: PurchasableReceipt?,
        exception: GamebaseException?
    ) {
        // Mirrors the plain purchase resumer: errors travel in the pair rather than failing the
        // coroutine, and a null receipt with a null exception is passed through unchanged.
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
