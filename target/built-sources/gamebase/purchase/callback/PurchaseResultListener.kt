package gamebase.purchase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import gamebase.purchase.PurchaseReceipt

interface PurchaseResultListener : GamebaseCallback2 {
    /**
     * Receipt, receipt list and exception are all nullable, so handle each being absent.
     */
    fun onPurchaseResult(iapAppKey: String, receipt: PurchaseReceipt?, receipts: List<PurchasableReceipt?>?, gbException: GamebaseException?)
}
