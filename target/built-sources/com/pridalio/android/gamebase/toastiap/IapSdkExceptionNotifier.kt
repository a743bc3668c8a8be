package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * IapSdk Exception Callback Notifier
 * */
internal class IapSdkExceptionNotifier(
    private val callback : GamebaseDataCallback<List<PurchasableItem>>,
    private val iapSdkException : GamebaseException?
) : () -> Unit {
    override fun invoke() {
        notifyIapSdkExceptionCallback()
    }

    /**
     * The data is always null here, so the callback receives only the IapSdk exception.
     */
    fun notifyIapSdkExceptionCallback() {
        callback.onCallback(null, iapSdkException)
    }
}
