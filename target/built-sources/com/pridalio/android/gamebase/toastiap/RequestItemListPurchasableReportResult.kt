package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Invoking this delivers the stored products with a null exception to the callback.
 */
class RequestItemListPurchasableReportResult(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val resultProducts: List<PurchasableItem>
): () -> Unit {

    override operator fun invoke() {
        reportResult()
    }

    fun reportResult() {
        callback.onCallback(resultProducts, null)
    }

}
