package com.pridalio.android.gamebase.toastiap

import api.GetGamebaseProduct
import com.pridalio.android.gamebase.GamebaseExceptionChecks
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.GamebaseResponse
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.support.CoroutineResult
import request.GamebaseRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a coroutine with one product or with a failure. Each branch resumes once and returns,
 * since a second resume throws.
 */
internal class GamebaseProductCallback(
    private val productId: String,
    private val continuation: Continuation<CoroutineResult<GamebaseException, GamebaseToastIap.GamebaseProduct>>,
    private val apiRequest: GetGamebaseProduct
) : ResponseCallback {
    override fun onResponse(
        request: GamebaseRequest,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        Logger.v("GamebaseToastIap", "getProductWithGamebaseProductIdRequest($productId) : $response")

        if (GamebaseExceptionChecks.hasError(exception)) {
            continuation.resume(CoroutineResult.failure(exception))
            return
        }

        // A null response with no error still fails, using the shared null-response exception.
        response ?: run {
            continuation.resume(CoroutineResult.failure(getResponseNullException()))
            return
        }

        // The class name and the request description go into the exception built from the failed
        // response.
        if (!response.isSuccessful) {
            continuation.resume(
                CoroutineResult.failure(
                    response.toException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", apiRequest.describe())
                )
            )
            return
        }

        // If parsing yields null, this still resumes as success, carrying a null product rather
        // than a failure.
        val productResponse = GamebaseToastIap.GamebaseProductResponse.parse(response.toString())
        continuation.resume(CoroutineResult.success(productResponse?.product))
    }
}
