package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Forwards receipt and exception as given. Either may be null, and nothing here requires exactly
 * one to be set.
 */
internal class PurchaseSecondReceiptDelivery(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val receipt: PurchasableReceipt?,
    private val exception: GamebaseException?
) : () -> Unit {
    fun deliverPurchaseReceipt() {
        callback.onCallback(receipt, exception)
    }

    override fun invoke() = deliverPurchaseReceipt()
}
