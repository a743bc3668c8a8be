package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.util2.Result

internal class PurchaseFailureDelivery(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val result: Result<GamebaseException, GamebaseToastIap.GamebaseProduct>
) : () -> Unit {
    override fun invoke() = deliverPurchaseFailure()

    /**
     * Throws ClassCastException if result is a success or its error is not a GamebaseException, so
     * construct this only with failures.
     */
    fun deliverPurchaseFailure() {
        // result should not be success case in this context.
        callback.onCallback(null, (result as Result.Failure).error() as GamebaseException)
    }
}
