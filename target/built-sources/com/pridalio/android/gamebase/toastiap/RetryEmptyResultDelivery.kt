package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

internal class RetryEmptyResultDelivery(
    private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>
) : () -> Unit {
    /**
     * Builds a fresh result whose success and fail lists are empty but non-null, so receivers can
     * iterate without null checks.
     */
    fun deliverEmptyRetryResult() {
        PurchasableRetryTransactionResult().also {
            it.successList = emptyList()
            it.failList = emptyList()
            callback.onCallback(it, null)
        }
    }

    override fun invoke() = deliverEmptyRetryResult()
}
