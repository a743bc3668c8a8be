package com.pridalio.android.gamebase.toastiap

import android.app.Activity

import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.RequestItemType

/**
 * purchasable must be non-null, or a NullPointerException is thrown before getIapQueryKey is
 * called.
 */
suspend fun GamebaseToastIap.requestItemListIapSdkJob(purchasable: GamebaseToastPurchasable?, activity: Activity, itemType: RequestItemType) = requestIapSdkItems(purchasable!!, activity, getIapQueryKey(), itemType)
