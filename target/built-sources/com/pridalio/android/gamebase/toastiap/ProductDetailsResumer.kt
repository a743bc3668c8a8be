package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.RequestItemType
import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ProductDetailsResumer(
    private val requestType: RequestItemType,
    private val continuation: Continuation<Pair<List<PurchasableItem>?, GamebaseException?>>
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {

    override fun invoke(
        products: List<PurchasableItem>?,
        invalidProducts: List<PurchasableItem>?,
        exception: GamebaseException?
    ) {
        // A null product list becomes empty, so the resumed list is never null.
        var targetList = products ?: listOf()
        when(requestType) {
            RequestItemType.ONLY_VALID -> {
                // only the valid products are returned
            }
            RequestItemType.ALL -> {
                // targetList is a read-only List, so += builds a new list with invalid products
                // after the valid ones.
                targetList += invalidProducts ?: listOf()
            }
        }
        // The exception is forwarded with whatever list was built, so an error can come with a
        // non-empty list.
        continuation.resume(Pair(targetList.toList(), exception))
    }
}
