package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

@Keep
interface GamebaseToastPurchasable {

    /**
     * Reports its outcome by return value, not callback, so the result is known when the call
     * returns.
     */
    fun init(gbIapConfiguration: GamebaseToastIapConfiguration): GamebaseException?

    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit,
    )

    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    /**
     * Unlike the other requests, the Activity may be null here, so implementations must work
     * without one.
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit,
    )

    fun requestSubscriptionsStatus(
        activity: Activity,
        storeCode: String,
        purchasableConfiguration: PurchasableConfiguration,
        callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit,
    )

    /**
     * gamebasePayload is required while developerPayload may be null.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )

    /**
     * Identifies the item by itemSeq instead of a market item id, and takes no developer payload.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
    )
}
