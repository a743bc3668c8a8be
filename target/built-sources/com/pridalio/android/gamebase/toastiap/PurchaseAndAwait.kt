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
 * Returns the receipt and exception as a pair, leaving the caller to check which one is set.
 */
internal suspend fun GamebaseToastPurchasable.suspendPurchase(
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    gamebasePayload: JSONObject
): Pair<PurchasableReceipt?, GamebaseException?> = coroutineScope {
    // The callback must fire exactly once: a second resume on this continuation throws
    // IllegalStateException.
    suspendCoroutine {
        purchase(activity, storeCode, itemSeq, gamebasePayload) { data, exception ->
            it.resume(Pair(data, exception))
        }
    }
}
