package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Server Exception Callback Notifier
 * */
internal class ServerExceptionNotifier(
    private val callback : GamebaseDataCallback<List<PurchasableItem>>,
    private val gbServerException : GamebaseException?
) : () -> Unit {
    override fun invoke() {
        notifyServerExceptionCallback()
    }

    /**
     * The data is always null here, so the callback receives only the server exception.
     */
    fun notifyServerExceptionCallback() {
        callback.onCallback(null, gbServerException)
    }
}
