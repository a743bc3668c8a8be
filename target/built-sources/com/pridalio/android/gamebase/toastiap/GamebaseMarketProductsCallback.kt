package com.pridalio.android.gamebase.toastiap

import api.GetGamebaseMarketProducts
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
 * Follows the same order as the single-product callback: error, null response, unsuccessful
 * status, then parse. Each step resumes once and returns.
 */
internal class GamebaseMarketProductsCallback(
    private val marketItemId: String,
    private val continuation: Continuation<CoroutineResult<GamebaseException, List<GamebaseToastIap.GamebaseProduct>>>,
    private val apiRequest: GetGamebaseMarketProducts
) : ResponseCallback {
    override fun onResponse(
        request: GamebaseRequest,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        Logger.v("GamebaseToastIap", "getProductsWithMarketItemIdRequest($marketItemId) : $response")

        if (GamebaseExceptionChecks.hasError(exception)) {
            continuation.resume(CoroutineResult.failure(exception))
            return
        }

        response ?: run {
            continuation.resume(CoroutineResult.failure(getResponseNullException()))
            return
        }

        if (!response.isSuccessful) {
            continuation.resume(
                CoroutineResult.failure(
                    response.toException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", apiRequest.describe())
                )
            )
            return
        }

        // Unlike the product list callback, a null parse result is not replaced by an empty list.
        // The success then carries null.
        val productListResponse = GamebaseToastIap.GamebaseProductListResponse.parse(response.toString())
        continuation.resume(CoroutineResult.success(productListResponse?.products))
    }
}
