package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

/**
 * Zero-argument function that delivers a retry error, so the result argument is always null.
 */
internal class RetryErrorDelivery(
    private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
    private val exception: GamebaseException
) : () -> Unit {
    fun deliverRetryError() =
        callback.onCallback(null, exception)

    override fun invoke() = deliverRetryError()
}
