package app.purchase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Told of each purchase's result: the receipt on success, else the exception; the item sequence,
 * product id and payload are those of the request, where it had them.
 */
interface PurchaseResultListener : PurchaseCallback {
    fun onPurchaseResult(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        gbException: GamebaseException?
    )
}
