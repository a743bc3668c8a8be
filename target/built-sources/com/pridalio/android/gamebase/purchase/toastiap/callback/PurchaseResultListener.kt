package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * iapPurchase may be null, so check result first.
 */
fun interface PurchaseResultListener {

    fun onPurchaseResult(storeCode: String, result: IapResult, iapPurchase: PurchasableReceipt?)

}
