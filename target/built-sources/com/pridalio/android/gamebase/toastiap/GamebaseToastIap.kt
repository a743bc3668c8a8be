package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseExceptionChecks
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.sendInternalReport
import com.pridalio.android.gamebase.support.SupportUtils

private val responseNullException = GamebaseError.newErrorWithAppendMessage(
    "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
    4999,
    "webSocket response is null")

private fun onReceivedBroadcastInternal(
    gamebaseToastIap: GamebaseToastIap,
    gamebaseToastPurchasable: GamebaseToastPurchasable
) {
    // Store codes that may be queried without a cached activity
    val nonNullStoreList = listOf("GOOGLE_PLAY_STORE")
        .mapNotNull { SupportUtils.getStringValue("com.cynovio.android.iap.IapStoreCode", it, true) }

    val storeCode = gamebaseToastIap.getStoreCode()
    val lastCachedActivity = GamebaseCore.getInstance()
        .getLastCachedActivity()

    // Only store codes in nonNullStoreList may proceed without a cached activity. Any other store
    // needs one, or the broadcast is reported and dropped. If the lookup resolves nothing, the
    // list is empty and every store needs an activity.
    if (!nonNullStoreList.contains(storeCode) && lastCachedActivity == null) {
        sendInternalReport(
            "GamebaseToastIap.onReceivedBroadcast",
            "'lastCachedActivity' is null in NonNull store('${gamebaseToastIap.getStoreCode()}')",
            null)
        return
    }

    val purchasableConfiguration = PurchasableConfiguration.newBuilder()
        .build()

    gamebaseToastPurchasable.requestConsumablePurchases(lastCachedActivity, storeCode, purchasableConfiguration) { responses, error ->
        if (GamebaseExceptionChecks.isIgnorable(error)) {
            return@requestConsumablePurchases
        }

        responses ?: return@requestConsumablePurchases

        // Only the newest "Promo" purchase by purchaseTime is sent. For example, with promos at
        // times 100 and 250 only the 250 one is sent. Non-promo purchases never raise an event.
        val latestPromoResponse = responses.filter { it.purchaseType == "Promo" }
            .maxByOrNull { it.purchaseTime }
        
        latestPromoResponse ?: return@requestConsumablePurchases

        GamebaseEventHandlerManager.notifyAllHandlers(
            GamebaseEventMessage("purchaseUpdated", latestPromoResponse.toJsonString())
        )
    }
}
