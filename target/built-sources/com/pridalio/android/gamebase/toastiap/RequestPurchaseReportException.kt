package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Invoking this delivers a null receipt with the stored exception to the callback.
 */
class RequestPurchaseReportException(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val newException: GamebaseException
): () -> Unit {

    override operator fun invoke() {
        reportException()
    }

    fun reportException() {
        callback.onCallback(null, newException)
    }

}
