/*
 * Stands in for a store code that has no module: every query, consume and purchase call answers
 * with a "not supported module" error. Each callback hops to the main thread through
 * ThreadUtils.runOnMainThread before notifying. Query, subscription and consume errors go to the
 * listener passed with the call. Purchase errors go to the listener stored by
 * setPurchasesUpdatedListener, so that listener must be set before requestPurchase or the result
 * is dropped.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import iap.createNotSupportedModuleError
import model.PurchaseParams
import model.PurchaseResult
import app.util.ThreadUtils

/**
 * Store used when no module is registered for a store code: every request
 * reports a "not supported module" error to its listener.
 */
internal class NoOpPurchaseStore(override val storeCode: String) : PurchaseStore {

    /**
     * Only requestPurchase results reach this listener; it stays null until
     * setPurchasesUpdatedListener is called.
     */
    private var mPurchasesUpdatedListener: PurchasesUpdatedListener? = null

    /**
     * Stays false even after initialize, since that method does nothing.
     */
    override val isInitialized: Boolean
        get() = false

    @MainThread
    override fun initialize() {
        // No Op Module; nothing to do
    }

    override fun queryProducts(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    ) {
        ThreadUtils.runOnMainThread {
            notifyQueryResult(listener, this@NoOpPurchaseStore)
        }
    }

    override fun queryPurchases(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListListener
    ) {
        ThreadUtils.runOnMainThread {
            notifyProductsResult(listener, this@NoOpPurchaseStore)
        }
    }

    /**
     * The error result is built on the calling thread and wrapped in a one-element list, because
     * notifyPurchasesUpdated delivers a List.
     */
    override fun requestPurchase(activity: Activity, params: PurchaseParams) {
        val purchase = PurchaseResult(createNotSupportedModuleError(), null)
        val purchases = ArrayList<PurchaseResult>()
        purchases.add(purchase)

        ThreadUtils.runOnMainThread {
            notifyPurchasesUpdated(this@NoOpPurchaseStore, purchases)
        }
    }

    @MainThread
    override fun dispose() {
        // No Op Module; nothing to do
    }

    override fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: PurchasableSubscriptionStatusListener
    ) {
        ThreadUtils.runOnMainThread {
            notifySubscriptionResult(listener, this@NoOpPurchaseStore)
        }
    }

    override fun setPurchasesUpdatedListener(listener: PurchasesUpdatedListener) {
        this.mPurchasesUpdatedListener = listener
    }

    override fun consumePurchase(activity: Activity?, listener: PurchasableItemsListener) {
        ThreadUtils.runOnMainThread {
            notifyPurchaseResult(listener, this@NoOpPurchaseStore)
        }
    }

    private fun notifyPurchaseResult(
        listener: PurchasableItemsListener,
        store: NoOpPurchaseStore
    ) {
        val error = createNotSupportedModuleError()
        // Both trailing arguments are null because there are no items to report alongside the
        // error.
        listener.onPurchasableItemsResult(store.storeCode, error, null, null)
    }

    private fun notifyQueryResult(listener: PurchaseListListener, store: NoOpPurchaseStore) {
        val error = createNotSupportedModuleError()
        listener.onPurchaseListResult(store.storeCode, error, null)
    }

    private fun notifySubscriptionResult(
        listener: PurchasableSubscriptionStatusListener,
        store: NoOpPurchaseStore
    ) {
        val error = createNotSupportedModuleError()
        listener.onSubscriptionStatusResult(store.storeCode, error, null)
    }

    /**
     * With no listener set, the ?. call skips delivery and the error result is lost.
     */
    private fun notifyPurchasesUpdated(store: NoOpPurchaseStore, items: List<PurchaseResult>) {
        store.mPurchasesUpdatedListener?.onPurchasesUpdated(store.storeCode, items)
    }

    /**
     * Sends the same error and null list as notifyQueryResult, so queryPurchases and queryProducts
     * look alike to their listeners.
     */
    private fun notifyProductsResult(listener: PurchaseListListener, store: NoOpPurchaseStore) {
        val error = createNotSupportedModuleError()
        listener.onPurchaseListResult(store.storeCode, error, null)
    }

}
