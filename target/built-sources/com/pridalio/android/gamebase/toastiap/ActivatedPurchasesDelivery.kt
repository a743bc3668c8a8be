package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Holds a finished result so the callback can run later as a no-argument function. Data and
 * exception pass through unchanged.
 */
internal class ActivatedPurchasesDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableReceipt>>,
    private val data: List<PurchasableReceipt>?,
    private val exception: GamebaseException?
) : () -> Unit {
    override fun invoke() {
        callback.onCallback(data, exception)
    }
}
