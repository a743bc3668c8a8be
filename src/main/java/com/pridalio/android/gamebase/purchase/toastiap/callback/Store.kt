/*
 * Defines the contract every store backend fulfils: lifecycle calls on the main thread, a store
 * code, a listener for purchase updates, and query methods that report through callbacks rather
 * than return values. Callers are expected to register the purchases-updated listener and call
 * initialize before querying or purchasing, since those methods are declared to throw
 * GbIapServiceNotInitException. purchase takes no listener, so its outcome reaches only the
 * listener set through setPurchasesUpdatedListener.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import purchase.PurchaseParams

/**
 * Store interface for NHN Cloud IAP operations.
 */
interface Store {

    @MainThread
    fun initialize()

    @MainThread
    fun dispose()

    val storeCode: String

    fun setPurchasesUpdatedListener(listener: PurchaseResultsCallback)

    fun isInitialized(): Boolean

    @Throws(GbIapServiceNotInitException::class)
    fun queryProductDetails(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    )

    @Throws(GbIapServiceNotInitException::class)
    fun purchase(activity: Activity, params: PurchaseParams)

    @Throws(GbIapServiceNotInitException::class)
    fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusCallback
    )

    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(activity: Activity?, listener: ProductDetailsListener)

    @Throws(GbIapServiceNotInitException::class)
    fun queryProducts(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    )
}
