/*
 * Turns the websocket reply to a product listing into a (products, exception) pair for a suspended
 * coroutine. A passed exception, a null response or an unsuccessful response yields a null list
 * with the matching exception. On success, the parsed list is filtered by the requested item type.
 */
package com.pridalio.android.gamebase.toastiap

import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isFailure
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import product.request.GetProductsRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * GetProducts Callback
 * */
internal class GetProductsCallback(
    private val type : GamebaseToastIap.RequestItemType,
    private val continuation: Continuation<Pair<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?>>,
    private val request : GetProductsRequest
) : ResponseCallback {
    override fun onResponse(socketClient: SocketClient, response: WebSocketResponse?, exception : GamebaseException?) {
        Logger.v("GamebaseToastIap", "getGamebaseProducts($type) : $response")
        if (exception.isFailure()) {
            continuation.resume(Pair(null, exception))
            return
        }

        if (response == null) {
            continuation.resume(Pair(null, responseNullException))
            return
        }

        if (!response.isSuccess) {
            continuation.resume(Pair(null, response.createError(GamebaseToastIap::class.java.name, request.requestKey())))
            return
        }

        val productListResponse = GamebaseToastIap.GamebaseProductListResponse.parse(response.toString())

        // ONLY_VALID keeps the valid products, and ALL appends the invalid ones after them. With 3
        // valid and 2 invalid products, ALL yields 5 with the valid 3 first. A missing list counts
        // as empty, so a successful reply never gives a null list.
        val products = when (type) {
            GamebaseToastIap.RequestItemType.ONLY_VALID -> {
                productListResponse?.products ?: emptyList()
            }
            GamebaseToastIap.RequestItemType.ALL -> {
                (productListResponse?.products ?: emptyList()) + (productListResponse?.invalidProducts ?: emptyList())
            }
        }

        continuation.resume(Pair(products, exception))
    }
}
