package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Reports a server failure for purchasable items. The callback always gets null data together with
 * the stored exception.
 */
internal class PurchasableServerFailureDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val gbServerException: GamebaseException?
) : () -> Unit {
    override fun invoke() {
        callback.onCallback(null, gbServerException)
    }
}
