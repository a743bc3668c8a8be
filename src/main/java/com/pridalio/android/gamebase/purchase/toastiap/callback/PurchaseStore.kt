/*
 * Contract every store module implements. initialize and dispose are marked main-thread only.
 * Queries, subscriptions and consume report back through a listener passed with each call, and
 * each is declared to throw GbIapServiceNotInitException. Purchase outcomes come back instead
 * through the listener given to setPurchasesUpdatedListener.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import model.PurchaseParams

interface PurchaseStore {

    val isInitialized: Boolean

    val storeCode: String

    @MainThread
    fun initialize()

    @Throws(GbIapServiceNotInitException::class)
    fun queryProducts(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    )

    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    )

    @Throws(GbIapServiceNotInitException::class)
    fun requestPurchase(activity: Activity, params: PurchaseParams)

    @MainThread
    fun dispose()

    @Throws(GbIapServiceNotInitException::class)
    fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: PurchasableSubscriptionStatusListener
    )

    /**
     * Set this before requestPurchase, which has no listener parameter of its own.
     */
    fun setPurchasesUpdatedListener(listener: PurchasesUpdatedListener)

    @Throws(GbIapServiceNotInitException::class)
    fun consumePurchase(activity: Activity?, listener: PurchasableItemsListener)

}
