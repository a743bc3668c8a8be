/*
 * Implements Store by answering each query and purchase with the error from
 * createNotSupportedModuleError, posted through ThreadUtils.runOnMainThread, while initialize and
 * dispose do nothing. Results therefore always arrive through callbacks rather than as return
 * values. The only state is the purchases-updated listener, which purchase reads when it posts its
 * single-entry result list.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import app.iap.createNotSupportedModuleError
import app.util.ThreadUtils
import purchase.PurchaseParams
import purchase.PurchaseResult

/**
 * Placeholder store: it never reports itself initialized and every request
 * is answered with [createNotSupportedModuleError].
 */
internal class ToastIapStore(
    override val storeCode: String
) : Store {

    /**
     * Stays null until setPurchasesUpdatedListener is called; each later call replaces the
     * previous listener.
     */
    private var purchasesUpdatedListener: PurchaseResultsCallback? = null

    @MainThread
    override fun initialize() {
        // Not supported
    }

    @MainThread
    override fun dispose() {
        // Not supported
    }

    override fun setPurchasesUpdatedListener(listener: PurchaseResultsCallback) {
        purchasesUpdatedListener = listener
    }

    /**
     * Returns false even after initialize, because initialize stores nothing.
     */
    override fun isInitialized(): Boolean = false

    override fun queryProductDetails(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        ThreadUtils.runOnMainThread {
            listener.onPurchaseListResult(storeCode, createNotSupportedModuleError(), null)
        }
    }

    override fun purchase(activity: Activity, params: PurchaseParams) {
        val purchaseResult = PurchaseResult(
            createNotSupportedModuleError(),
            null
        )
        // Wrapped in a one-element list because onPurchaseResults takes a list of results.
        val purchaseResults = ArrayList<PurchaseResult>().apply {
            add(purchaseResult)
        }

        ThreadUtils.runOnMainThread {
            // The listener is read when the posted block runs, not when purchase is called; if
            // none is set by then, the result is dropped without error.
            purchasesUpdatedListener?.onPurchaseResults(storeCode, purchaseResults)
        }
    }

    override fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusCallback
    ) {
        ThreadUtils.runOnMainThread {
            listener.onSubscriptionStatus(storeCode, createNotSupportedModuleError(), null)
        }
    }

    override fun queryPurchases(activity: Activity?, listener: ProductDetailsListener) {
        ThreadUtils.runOnMainThread {
            // Both result arguments are null, so the listener receives only the error.
            listener.onProductDetailsResult(
                storeCode,
                createNotSupportedModuleError(),
                null,
                null
            )
        }
    }

    override fun queryProducts(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        ThreadUtils.runOnMainThread {
            listener.onPurchaseListResult(storeCode, createNotSupportedModuleError(), null)
        }
    }
}
