package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.support.CoroutineResult

class RequestPurchaseReportFailure(
        private val callback: GamebaseDataCallback<PurchasableReceipt>,
        private val result: CoroutineResult<GamebaseException, GamebaseToastIap.GamebaseProduct>
): () -> Unit {

    override operator fun invoke() {
        reportFailure()
    }

    fun reportFailure() {
        // result must be a ResultFailure; any other variant makes this cast throw
        // ClassCastException instead of reaching the callback.
        val exception = (result as CoroutineResult.ResultFailure).error as GamebaseException
        callback.onCallback(null, exception)
    }

}
