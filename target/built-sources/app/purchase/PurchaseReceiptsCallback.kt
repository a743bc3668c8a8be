package app.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import iap.Receipt

interface PurchaseReceiptsCallback : PurchaseCallback {
    /**
     * Receipt, receipts and exception may all be null, so implementations must handle each.
     */
    fun onPurchaseReceipts(
        iapAppKey: String,
        receipt: Receipt?,
        receipts: List<PurchasableReceipt?>?,
        gbException: GamebaseException?
    )
}
