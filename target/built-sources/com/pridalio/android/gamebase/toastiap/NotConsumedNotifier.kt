package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Consumable Purchase List Callback Notifier
 * */
internal class NotConsumedNotifier(
    private val callback : GamebaseDataCallback<List<PurchasableReceipt>>,
    private val data : List<PurchasableReceipt>?,
    private val exception : GamebaseException?
) : () -> Unit {
    /**
     * The data and exception were fixed at construction, so every invocation delivers the same
     * pair.
     */
    override fun invoke() {
        notifyNotConsumedCallback()
    }

    fun notifyNotConsumedCallback() {
        callback.onCallback(data, exception)
    }
}
