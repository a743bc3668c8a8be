package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Check Exception Callback Notifier
 * */
internal class CheckExceptionNotifier(
    private val callback : GamebaseDataCallback<List<PurchasableItem>>,
    private val checkException : GamebaseException?
) : () -> Unit {
    override fun invoke() {
        notifyCheckExceptionCallback()
    }

    /**
     * The data is always null here, so the callback receives only the check exception.
     */
    fun notifyCheckExceptionCallback() {
        callback.onCallback(null, checkException)
    }
}
