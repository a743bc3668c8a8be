package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * Delivers the subscription status data and error values of the [GamebaseDataCallback] type to the caller.
 *
 * @property callback The callback when request is finished.
 * @property data The resulting data from the request.
 * @property exception The error detail when request is finished with failure.
 *
 * @see GamebaseDataCallback
 */
internal class GamebaseToastIapSubscriptionsStatusNotifier(
    private val callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>?>,
    private val data: List<PurchasableSubscriptionStatus>?,
    private val exception: GamebaseException?
) : () -> Unit {
    /**
     * Delivers the subscription status data and error values of the [GamebaseDataCallback] type to the caller.
     */
    fun notifyCallback() {
        // Both values go to the callback as received, and either may be null, so the callback
        // decides what counts as success or failure.
        callback.onCallback(data, exception)
    }

    /**
     * Executes the stored method.
     */
    override fun invoke() {
        // Lets the notifier be passed wherever a no-argument function is expected, deferring
        // delivery until it is invoked.
        notifyCallback()
    }
}
