package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * purchaseList may be null, as when the result is an error.
 */
fun interface PurchaseListListener {

    fun onPurchaseListResult(
        storeCode: String,
        result: IapResult,
        purchaseList: List<PurchasableReceipt>?
    )

}
