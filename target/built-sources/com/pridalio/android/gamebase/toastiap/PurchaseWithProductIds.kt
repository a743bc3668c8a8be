package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import kotlin.Pair
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

/**
 * Public overload that buys by market item id and product id rather than itemSeq, with the same
 * pair result.
 */
suspend fun GamebaseToastPurchasable.suspendPurchase(
    activity: Activity,
    storeCode: String,
    marketItemId: String,
    gamebaseProductId: String,
    gamebasePayload: JSONObject,
    developerPayload: String
): Pair<PurchasableReceipt?, GamebaseException?> = coroutineScope {
    // suspendCoroutine cannot be cancelled, so this coroutine waits until purchase calls back.
    suspendCoroutine {
        purchase(
            activity, storeCode, marketItemId, gamebaseProductId, gamebasePayload, developerPayload
        ) { data, exception ->
            it.resume(Pair(data, exception))
        }
    }
}
