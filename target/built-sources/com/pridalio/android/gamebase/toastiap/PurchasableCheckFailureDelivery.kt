package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Reports a failed check. The callback always gets null data, and the stored exception is the only
 * result.
 */
internal class PurchasableCheckFailureDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val checkException: GamebaseException?
) : () -> Unit {
    override fun invoke() {
        callback.onCallback(null, checkException)
    }
}
