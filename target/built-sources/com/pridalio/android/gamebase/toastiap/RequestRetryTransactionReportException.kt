package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult

/**
 * Invoking this delivers a null retry result with the stored exception to the callback.
 */
class RequestRetryTransactionReportException (
    private val callback: GamebaseDataCallback<PurchasableRetryTransactionResult>,
    private val exception: GamebaseException
): () -> Unit {

    override operator fun invoke() { reportException() }

    fun reportException() { callback.onCallback(null, exception) }

}
