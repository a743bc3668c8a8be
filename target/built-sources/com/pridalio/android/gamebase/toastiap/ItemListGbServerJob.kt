package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Throws NullPointerException when webSocket is null, so callers must pass a non-null socket.
 */
internal suspend fun GamebaseToastIap.itemListGbServerJob(
    webSocket: GamebaseWebSocket?,
    requestItemType: GamebaseToastIap.RequestItemType
): Pair<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?> =
    requestGamebaseProductList(webSocket!!, requestItemType)
