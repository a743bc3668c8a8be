/*
 * Carries a websocket reply for one product lookup back into a suspended coroutine. onResponse
 * checks, in order, a passed exception, a missing response and an unsuccessful response, and
 * resumes with Either.Left for the first that applies. Otherwise it parses the response text and
 * resumes with Either.Right holding the product.
 */
package com.pridalio.android.gamebase.toastiap

import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isFailure
import arrow.core.Either
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import request.GetProductByIdRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * getProductByProductId Callback
 * */
internal class GetProductByIdCallback(
    private val productId : String,
    private val continuation: Continuation<Either<GamebaseException, GamebaseToastIap.GamebaseProduct?>>,
    private val request : GetProductByIdRequest
) : ResponseCallback {
    override fun onResponse(socketClient: SocketClient, response: WebSocketResponse?, exception : GamebaseException?) {
        Logger.v("GamebaseToastIap", "getProductWithGamebaseProductIdRequest($productId) : $response")
        if (exception.isFailure()) {
            // Each branch returns right after resuming because a continuation may be resumed only
            // once.
            continuation.resume(Either.Left(exception!!))
            return
        }

        if (response == null) {
            continuation.resume(Either.Left(responseNullException))
            return
        }

        if (!response.isSuccess) {
            continuation.resume(Either.Left(response.createError(GamebaseToastIap::class.java.name, request.requestKey())))
            return
        }

        val productResponse = GamebaseToastIap.GamebaseProductResponse.parse(response.toString())
        // A parse that yields null still resumes with Right(null), so callers see no product
        // rather than an error.
        continuation.resume(Either.Right(productResponse?.product ?: null))
    }

}
