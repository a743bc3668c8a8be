/*
 * Converts the websocket reply to a product lookup by market item id into a result for a waiting
 * coroutine, using this module's own Either with lowercase left and right factories. Failures are
 * checked in a fixed order: passed exception, null response, then an unsuccessful response, whose
 * error is built from this class name and the request key.
 */
package com.pridalio.android.gamebase.toastiap

import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isFailure
import com.pridalio.android.gamebase.util2.Either
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import request.GetProductsByMarketIdRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * getProductsByMarketItemId Callback
 * */
internal class GetProductsByMarketIdCallback(
    private val marketItemId : String,
    private val continuation: Continuation<Either<GamebaseException, List<GamebaseToastIap.GamebaseProduct>?>>,
    private val request : GetProductsByMarketIdRequest
) : ResponseCallback {
    override fun onResponse(socketClient: SocketClient, response: WebSocketResponse?, exception : GamebaseException?) {
        Logger.v("GamebaseToastIap", "getProductsWithMarketItemIdRequest($marketItemId) : $response")
        if (isFailure(exception)) {
            continuation.resume(Either.left(exception))
            // Returning after each resume keeps the continuation from being resumed twice.
            return
        }

        if (response == null) {
            continuation.resume(Either.left(responseNullException))
            return
        }

        if (!response.isSuccess) {
            continuation.resume(Either.left(response.createError(GamebaseToastIap::class.java.name, request.requestKey())))
            return
        }

        val productListResponse = GamebaseToastIap.GamebaseProductListResponse.parse(response.toString())
        // A null parse result gives Right(null) rather than an error, so callers must handle a
        // null list.
        continuation.resume(Either.right(productListResponse?.products))
    }
}
