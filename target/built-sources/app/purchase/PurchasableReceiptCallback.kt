package app.purchase

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface PurchasableReceiptCallback : PurchaseCallback {
    /**
     * Unlike the other purchase callbacks, both arguments here are non-null.
     */
    fun onPurchasableReceipt(
        storeCode: String,
        purchasableReceipt: PurchasableReceipt
    )
}
