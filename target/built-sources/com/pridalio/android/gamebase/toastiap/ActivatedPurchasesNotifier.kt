package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * ActivatedPurchases Callback Notifier
 * */
internal class ActivatedPurchasesNotifier(
    private val callback : GamebaseDataCallback<List<PurchasableReceipt>>,
    private val data : List<PurchasableReceipt>?,
    private val exception : GamebaseException?
) : () -> Unit {
    /**
     * The data and exception were fixed at construction, so every invocation delivers the same
     * pair.
     */
    override fun invoke() {
        notifyActivatedPurchasesCallback()
    }

    fun notifyActivatedPurchasesCallback() {
        callback.onCallback(data, exception)
    }
}
