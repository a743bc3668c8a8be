package gamebase.purchase.callback

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface ReceiptConsumeListener : GamebaseCallback2 {
    /**
     * Both arguments are non-null here, and no exception is passed.
     */
    fun onReceiptReady(storeCode: String, purchasableReceipt: PurchasableReceipt)
}
