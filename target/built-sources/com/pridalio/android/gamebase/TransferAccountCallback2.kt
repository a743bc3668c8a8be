package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

import transferaccount.TransferAccount

internal class TransferAccountCallback2(private val callback: GamebaseDataCallback<TransferAccountInfo>) :
    TransferAccount.InfoListener {

    /**
     * Both arguments may be null; a missing exception is logged as "null", and any info is still
     * forwarded.
     */
    override fun onFailure(transferAccountInfo: TransferAccountInfo?, gamebaseException: GamebaseException?) {
        Logger.d("GamebaseAuth", gamebaseException.toString())
        callback.onCallback(transferAccountInfo, gamebaseException)
    }

    override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
        callback.onCallback(transferAccountInfo, null)
    }
}
