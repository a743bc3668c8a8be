package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Passes receipt and exception through as given; either or both may be null, and nothing is
 * checked here.
 */
class RequestPurchaseReportReceipt(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val data: PurchasableReceipt?,
    private val exception: GamebaseException?
): () -> Unit {

    override operator fun invoke() {
        reportReceipt()
    }

    fun reportReceipt() {
        callback.onCallback(data, exception)
    }

}
