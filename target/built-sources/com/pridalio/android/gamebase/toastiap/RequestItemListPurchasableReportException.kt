package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Invoking this delivers a null item list with the stored exception to the callback.
 */
class RequestItemListPurchasableReportException(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val iapSdkException: GamebaseException
): () -> Unit {

    override operator fun invoke() {
        reportException()
    }

    fun reportException() {
        callback.onCallback(null, iapSdkException)
    }

}
