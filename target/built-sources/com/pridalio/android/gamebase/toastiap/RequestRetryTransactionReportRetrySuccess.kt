package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

class RequestRetryTransactionReportRetrySuccess(
        private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>
): () -> Unit {

    override operator fun invoke() {
        reportRetrySuccess()
    }

    fun reportRetrySuccess() {
        // Success is reported with empty, not null, success and fail lists, so receivers can
        // iterate without null checks.
        val retryResult = PurchasableRetryTransactionResult().apply {
            successList = listOf()
            failList = listOf()
        }
        callback.onCallback(retryResult, null)
    }

}
