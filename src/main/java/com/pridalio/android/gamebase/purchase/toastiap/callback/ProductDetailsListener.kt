package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Result of querying the store's products: the valid items and those the store cannot sell.
 */
fun interface ProductDetailsListener {
    fun onProductDetailsResult(
        storeCode: String,
        result: IapResult,
        productDetails: List<PurchasableItem>?,
        invalidProducts: List<PurchasableItem>?
    )
}
