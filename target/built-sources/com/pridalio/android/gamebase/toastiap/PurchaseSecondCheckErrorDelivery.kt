package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Zero-argument function that delivers a second check error, so the receipt argument is always
 * null.
 */
internal class PurchaseSecondCheckErrorDelivery(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val checkException: GamebaseException
) : () -> Unit {
    fun deliverPurchaseError() =
        callback.onCallback(null, checkException)

    override fun invoke() = deliverPurchaseError()
}
