package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus

/**
 * Forwards data and exception as given. Either may be null, and an empty list is passed on
 * unchanged.
 */
internal class SubscriptionStatusesDelivery(
    private val callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>,
    private val data: List<PurchasableSubscriptionStatus>?,
    private val exception: GamebaseException?
) : () -> Unit {
    fun deliverSubscriptionStatuses() {
        callback.onCallback(data, exception)
    }

    override fun invoke() = deliverSubscriptionStatuses()
}
