package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.RequestItemType

/**
 * socket must be non-null; a null throws NullPointerException before any request.
 */
suspend fun GamebaseToastIap.requestItemListGbServerJob(socket: GamebaseWebSocket?, itemType: RequestItemType) = requestGamebaseServerProducts(socket!!, itemType)
