package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import transferaccount.TransferAccountRequest

internal class TransferAccountCallback(
  private val callback: GamebaseDataCallback<TransferAccountInfo>
) : TransferAccountRequest.Callback {

  /**
   * The info may be null even on success. Only the null error marks this as a success.
   */
  override fun onSuccess(transferAccountInfo: TransferAccountInfo?) {
    callback.onCallback(transferAccountInfo, null)
  }

  override fun onFailure(
    transferAccountInfo: TransferAccountInfo?,
    gamebaseException: GamebaseException?
  ) {
    // A null exception is logged as "null". Any info received on failure is still forwarded.
    Logger.d("GamebaseAuth", gamebaseException.toString())
    callback.onCallback(transferAccountInfo, gamebaseException)
  }
}
