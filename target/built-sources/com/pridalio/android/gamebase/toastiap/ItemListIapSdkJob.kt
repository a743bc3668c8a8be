package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal suspend fun GamebaseToastIap.itemListIapSdkJob(
    service: GamebaseToastPurchasable?,
    activity: Activity?,
    requestItemType: GamebaseToastIap.RequestItemType
): Pair<List<PurchasableItem>?, GamebaseException?> {
    // Throws NullPointerException when service is null, before the id package is read or any
    // request is made.
    val checkedService = service!!
    val idPackage = getIdPackage()

    return requestPurchasableItemList(checkedService, activity, idPackage, requestItemType)
}
