package purchase

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/** One purchase the store reported: its result and, when it succeeded, its receipt. */
class PurchaseResult(val result: IapResult, val receipt: PurchasableReceipt?) {
    /** The flow has ended (bought, cancelled or failed); only a pending purchase has not. */
    val isFinished: Boolean
        get() = result.code != IapResult.PURCHASE_PENDING

    fun hasReceipt(): Boolean = receipt != null
}
