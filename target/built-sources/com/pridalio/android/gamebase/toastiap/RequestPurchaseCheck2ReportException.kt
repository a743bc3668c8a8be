package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Invoking this delivers a null receipt with the stored check exception to the callback.
 */
class RequestPurchaseCheck2ReportException(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val checkException: GamebaseException
): () -> Unit {

    override operator fun invoke() {
        reportException()
    }

    fun reportException() {
        callback.onCallback(null, checkException)
    }

}
