package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Returns the purchase with developer payload and error values after starting the purchase as a pair.
 *
 * @param purchasable The purchase instance to use.
 * @param activity The activity instance to be used for the purchase.
 * @param storeCode Store code of market to purchase in-app products.
 * @param marketItemId The market item id on markets.
 * @param gamebaseProductId The Gamebase product id.
 * @param gamebasePayload The parameter to designate additional data for use on the game side.
 * @param developerPayload A String that contains supplemental information about an order.
 * @return The pair consists of a nullable Receipt type and a nullable GamebaseException type.
 *
 * @see GamebaseToastPurchasable.purchase
 */
suspend fun suspendPurchase(
    purchasable: GamebaseToastPurchasable,
    activity: Activity,
    storeCode: String,
    marketItemId: String,
    gamebaseProductId: String,
    gamebasePayload: JSONObject,
    developerPayload: String?
): Pair<PurchasableReceipt?, GamebaseException?> =
    suspendCoroutine { continuation ->
        purchasable.purchase(
            activity,
            storeCode,
            marketItemId,
            gamebaseProductId,
            gamebasePayload,
            developerPayload,
            GamebaseToastIapPurchaseWithDeveloperPayloadResumer(continuation)
        )
    }
