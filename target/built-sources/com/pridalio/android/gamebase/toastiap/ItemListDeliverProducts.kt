package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Zero-argument function that delivers the item list as a success, so the exception argument is
 * always null.
 */
internal class ItemListDeliverProducts(
    private val callback: GamebaseDataCallback<List<PurchasableItem>>,
    private val resultProducts: List<PurchasableItem>
) : () -> Unit {
    fun deliverProducts() {
        callback.onCallback(resultProducts, null)
    }

    override fun invoke() = deliverProducts()
}
