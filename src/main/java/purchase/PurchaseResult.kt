package purchase

import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/** One purchase the store reported: its result and, when it succeeded, its receipt. */
class PurchaseResult(val result: IapResult, val receipt: PurchasableReceipt?) {
    val isSuccess: Boolean
        get() = result.isSuccess

    fun hasReceipt(): Boolean = receipt != null
}
