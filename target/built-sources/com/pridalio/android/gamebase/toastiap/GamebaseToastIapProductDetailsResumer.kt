package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlin.Pair
import kotlin.Result
import kotlin.coroutines.Continuation

/**
 * Delivers the result of querying the product details to the suspend call.
 *
 * @property requestType The requested item type when requesting products.
 * @property continuation The continuation to resume a suspended coroutine with the result.
 *
 * @see Continuation
 */
internal class GamebaseToastIapProductDetailsResumer(
    private val requestType: GamebaseToastIap.RequestItemType,
    private val continuation: Continuation<Pair<List<PurchasableItem>, GamebaseException?>>
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
    /**
     * Resumes the coroutine by delivering the result and error values of querying the product details.
     */
    fun resumeWithProducts(
        products: List<PurchasableItem>?,
        invalidProducts: List<PurchasableItem>?,
        exception: GamebaseException?
    ) {
        // Null lists become empty, so the result is never null. With ALL, invalid items follow
        // valid ones: 2 valid and 1 invalid give 3 items, valid first.
        val productDetailList = when (requestType) {
            GamebaseToastIap.RequestItemType.ONLY_VALID -> products.orEmpty()
            GamebaseToastIap.RequestItemType.ALL -> products.orEmpty() + invalidProducts.orEmpty()
        }

        // The exception travels beside the list rather than being thrown, so a non-empty list may
        // arrive with an error.
        continuation.resumeWith(Result.success(Pair(productDetailList.toList(), exception)))
    }

    /**
     * Executes the stored resume method.
     */
    override fun invoke(
        products: List<PurchasableItem>?,
        invalidProducts: List<PurchasableItem>?,
        exception: GamebaseException?
    ) {
        resumeWithProducts(products, invalidProducts, exception)
    }
}
