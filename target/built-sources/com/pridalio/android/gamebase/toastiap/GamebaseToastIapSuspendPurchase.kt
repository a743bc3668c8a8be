package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject

/**
 * Returns the purchase products and error values after starting the purchase as a pair.
 *
 * @param purchasable The purchase instance to use.
 * @param activity The activity instance to be used for the purchase.
 * @param storeCode Store code of market to purchase in-app products.
 * @param itemSeq The unique identification code of item.
 * @param gamebasePayload The parameter to designate additional data for use on the game side.
 * @return The pair consists of a nullable Receipt type and a nullable GamebaseException type.
 *
 * @see GamebaseToastPurchasable.purchase
 */
suspend fun suspendPurchase(
    purchasable: GamebaseToastPurchasable,
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    gamebasePayload: JSONObject
): Pair<PurchasableReceipt?, GamebaseException?> =
    suspendCoroutine { continuation ->
        purchasable.purchase(activity, storeCode, itemSeq, gamebasePayload, GamebaseToastIapPurchaseResumer(continuation))
    }
