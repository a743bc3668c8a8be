package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import androidx.annotation.i1_2
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import errors.StoreErrors
import purchase.PurchaseParams
import purchase.PurchaseResult
import threading.ThreadRunner

/**
 * Placeholder store: it never reports itself initialized and every request
 * is answered with [StoreErrors.notSupportedModuleError].
 */
internal class ToastIapStore(
    override val storeCode: String
) : Store {

    /**
     * This is used only by purchase(), which has no listener argument of its own.
     */
    private var purchasesUpdatedListener: PurchaseResultsCallback? = null

    @i1_2
    override fun initialize() {
        // Not supported
    }

    @i1_2
    override fun dispose() {
        // Not supported
    }

    override fun setPurchasesUpdatedListener(listener: PurchaseResultsCallback) {
        purchasesUpdatedListener = listener
    }

    /**
     * This is always false, because initialize() does nothing.
     */
    override fun isInitialized(): Boolean = false

    override fun queryProductDetails(
        activity: Activity?,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        ThreadRunner.execute {
            listener.onPurchaseListResult(storeCode, StoreErrors.notSupportedModuleError(), null)
        }
    }

    /**
     * The failure is wrapped in a one-element list, matching the shape of real purchase updates.
     */
    override fun purchase(activity: Activity, params: PurchaseParams) {
        val purchaseResult = PurchaseResult(
            StoreErrors.notSupportedModuleError(),
            null
        )
        val purchaseResults = ArrayList<PurchaseResult>().apply {
            add(purchaseResult)
        }

        ThreadRunner.execute {
            // The listener is read when the task runs, not when purchase() was called. If none is
            // set by then, the result is dropped.
            purchasesUpdatedListener?.onPurchaseResults(storeCode, purchaseResults)
        }
    }

    override fun querySubscriptions(
        activity: Activity?,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusCallback
    ) {
        ThreadRunner.execute {
            listener.onSubscriptionStatus(storeCode, StoreErrors.notSupportedModuleError(), null)
        }
    }

    override fun queryPurchases(activity: Activity?, listener: ProductDetailsListener) {
        ThreadRunner.execute {
            // Both data arguments are null, so callers must handle an error with no payload.
            listener.onPurchasesResult(
                storeCode,
                StoreErrors.notSupportedModuleError(),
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
        ThreadRunner.execute {
            listener.onPurchaseListResult(storeCode, StoreErrors.notSupportedModuleError(), null)
        }
    }
}
