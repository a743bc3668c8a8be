package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Represents purchase (new) error delivery function
 *
 * A zero argument function delivering purchase error
 *
 * @param callback Callback object to deliver to
 * @param newException Exception object to deliver
 */
internal class PurchaseNewErrorDelivery(
    private val callback: GamebaseDataCallback<PurchasableReceipt>,
    private val newException: GamebaseException
) : () -> Unit {
    /**
     * Delivers purchase error (new) synchronously and immediately
     */
    fun deliverPurchaseError() =
        callback.onCallback(null, newException)

    /**
     * Delivers purchase error (new) synchronously and immediately
     */
    override fun invoke() = deliverPurchaseError()
}
