package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Passes receipt and exception through unchanged. Either may be null, and neither is checked
 * against the other.
 */
internal class PurchaseReceiptDelivery(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val receipt: PurchasableReceipt?,
    private val exception: GamebaseException?
) : () -> Unit {
    fun deliverPurchaseReceipt() {
        callback.onCallback(receipt, exception)
    }

    override fun invoke() = deliverPurchaseReceipt()
}
