package com.pridalio.android.gamebase.toastiap

import api.GetGamebaseProducts
import com.pridalio.android.gamebase.GamebaseExceptionChecks
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.GamebaseResponse
import com.pridalio.android.gamebase.network.ResponseCallback
import request.GamebaseRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Bridges the product list callback into a coroutine. Every path resumes the continuation once and
 * then returns, because resuming twice throws.
 */
internal class GamebaseProductsCallback(
    private val type: GamebaseToastIap.RequestItemType,
    private val continuation: Continuation<Pair<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?>>,
    private val apiRequest: GetGamebaseProducts
) : ResponseCallback {
    override fun onResponse(
        request: GamebaseRequest,
        response: GamebaseResponse?,
        exception: GamebaseException?
    ) {
        Logger.v("GamebaseToastIap", "getGamebaseProducts($type) : $response")

        // Checks run in order: error, null response, unsuccessful status. The first one that
        // matches wins, and no list is built.
        if (GamebaseExceptionChecks.hasError(exception)) {
            continuation.resume(null to exception)
            return
        }

        response ?: run {
            continuation.resume(null to getResponseNullException())
            return
        }

        if (!response.isSuccessful) {
            continuation.resume(null to response.toException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", apiRequest.describe()))
            return
        }

        val productsResponse = GamebaseToastIap.GamebaseProductListResponse.parse(response.toString())
        val products = when (type) {
            // A null parse result becomes an empty list here, not null.
            GamebaseToastIap.RequestItemType.ONLY_VALID -> productsResponse?.products ?: emptyList()
            GamebaseToastIap.RequestItemType.ALL -> {
                val productList = productsResponse?.products ?: emptyList()
                val invalidProductList = productsResponse?.invalidProducts ?: emptyList()
                // ALL puts invalid products after the valid ones. For example, 3 valid and 1
                // invalid give 4 items, with the invalid one last.
                productList + invalidProductList
            }
        }

        // The exception is passed through as is. This line is reached only when hasError rejected
        // it.
        continuation.resume(products to exception)
    }
}
