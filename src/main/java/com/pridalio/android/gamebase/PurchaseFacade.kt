/*
 * Exposes purchase queries as static calls that each take the same two steps: store the caller's
 * activity on the GamebaseCore singleton, then hand the core's api object, that activity, the
 * call's arguments and the callback to one GamebaseToastIapChecker request function. No method
 * returns a result directly; every outcome reaches the caller only through the supplied callback.
 * The stored activity is process-wide state shared with other facades, so each call with a
 * non-null activity replaces whatever an earlier call left there.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import cytenix.GamebaseToastIapChecker

/**
 * Holds no state of its own; all shared data lives in GamebaseCore.getInstance(), and the class is
 * used only through its companion.
 */
class PurchaseFacade {
    companion object {
        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getReceiptByItemSeq(activity: Activity?, itemSeq: Long, callback: GamebaseDataCallback<PurchasableReceipt?>?) {
            // A null activity skips the assignment, so the activity stored by an earlier call
            // stays current while the null itself is still passed on to the request below.
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            // Plain let rather than ?.let, so the request is issued with whatever api holds, even
            // null; the let's value is discarded because the method returns Unit.
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestPurchase(it, activity, itemSeq, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getPurchasableItems(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem?>?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestItemListAtIapConsole(it, activity, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getPurchasableReceipts(activity: Activity?, config: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableReceipt?>?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestActivatedPurchases(it, activity, config, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getReceiptByProductId(activity: Activity?, productId: String?, callback: GamebaseDataCallback<PurchasableReceipt?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            // Takes the same request path as getReceiptByProductIdAndPayload, with the payload
            // fixed to null.
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestPurchaseByProductId(it, activity, productId, null, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getReceiptByProductIdAndPayload(activity: Activity?, productId: String?, payload: String?, callback: GamebaseDataCallback<PurchasableReceipt?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            // The payload is forwarded unchanged, so a null payload here behaves exactly like
            // getReceiptByProductId.
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestPurchaseByProductId(it, activity, productId, payload, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getOwnedItems(activity: Activity?, callback: GamebaseDataCallback<List<PurchasableItem?>?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestItemListPurchasable(it, activity, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getOwnedReceipts(activity: Activity?, config: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableReceipt?>?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            // A null config is forwarded as null; no default configuration is substituted here.
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestItemListOfNotConsumed(it, activity, config, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun retryPendingTransaction(activity: Activity?, callback: GamebaseDataCallback<PurchasableRetryTransactionResult?>?) {
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestRetryTransaction(it, activity, callback) }
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getSubscriptionStatuses(activity: Activity?, configuration: PurchasableConfiguration?, callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus?>?>) {
            // Unlike the other methods here, callback has a non-null type, so Kotlin callers
            // cannot pass null and a Java caller passing null fails Kotlin's parameter null check
            // on entry.
            activity?.let { GamebaseCore.getInstance().currentActivity = activity }
            GamebaseCore.getInstance().api
                    .let { GamebaseToastIapChecker.requestSubscriptionsStatus(it, activity, configuration, callback) }
        }
    }
}
