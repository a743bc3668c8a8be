package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Forwards receipt and exception unchanged; both are nullable, and their combination is left to
 * the caller.
 */
class RequestPurchaseReportReceipt2(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val receipt: PurchasableReceipt?,
        private val exception: GamebaseException?
): () -> Unit {

    override operator fun invoke() {
        reportReceipt()
    }

    fun reportReceipt() {
        callback.onCallback(receipt, exception)
    }

}
