package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Invoking this reports a failed purchase check: a null receipt plus the stored exception.
 */
class RequestPurchaseCheckReportException(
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
