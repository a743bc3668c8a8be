package analytics.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/** Told of each purchase result the analytics module hears, with the user level it holds. */
interface PurchaseRequestCallback : AnalyticsCallback {
    fun onPurchaseRequest(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        gbException: GamebaseException?
    )
}
