package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.f_2
import com.cynovio.android.iap.g_2
import com.cynovio.android.iap.i_2
import com.cynovio.android.iap.p_2
import com.cynovio.android.iap.t_2
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

/**
 * Maps NHN Cloud IAP objects to generic Purchasable types.
 */

/**
 * Convert an NHN Cloud IAP result into a GamebaseException.
 */
fun p_2.toGamebaseException(domain: String): GamebaseException {
    // NHN Cloud IAP result code -> Gamebase error code
    val errorCode = when (b()) {
        // Result code 1 becomes 4002 and 106 becomes 4007; every other code, including unknown
        // ones, falls back to 4201.
        1 -> 4002
        106 -> 4007
        else -> 4201
    }
    // The cause keeps the raw code from b(), so the original value is still readable when several
    // codes collapse into 4201.
    return GamebaseError.newError(
        domain,
        errorCode,
        GamebaseException("CynoVioIap", b(), c(), a())
    )
}

/**
 * Convert an IAP product to a PurchasableItem.
 */
fun toPurchasableItem(product: f_2): PurchasableItem {
    return PurchasableItem().apply {
        marketItemId = product.c()
        // A non-numeric sequence becomes -1 instead of failing the whole conversion.
        itemSeq = product.d().parseItemSeq()
        productType = product.f()
        itemName = product.e()
        localizedDescription = product.b()
        isActive = product.g()
    }
}

/**
 * Convert IAP product details (with price information) to a PurchasableItem.
 */
fun toPurchasableItemFromDetails(productDetails: g_2): PurchasableItem {
    return PurchasableItem().apply {
        itemSeq = productDetails.d().parseItemSeq()
        price = productDetails.n()
        currency = productDetails.p()
        itemName = productDetails.e()
        marketItemId = productDetails.c()
        productType = productDetails.f()
        isActive = productDetails.g()
        localizedPrice = productDetails.m()
        // Title is the same value as itemName.
        localizedTitle = productDetails.e()
        localizedDescription = productDetails.b()
    }
}

/**
 * Convert an IAP purchase to a PurchasableReceipt.
 */
fun toPurchasableReceipt(purchase: i_2): PurchasableReceipt {
    return PurchasableReceipt().apply {
        itemSeq = purchase.l().parseItemSeq()
        marketItemId = purchase.k()
        // The product id is read from the JSON stored under the gamebasePayload key. A missing or
        // unparsable payload gives null, and the receipt is still built.
        gamebaseProductId = purchase.d("gamebasePayload").getGamebaseProductId()
        price = purchase.i()
        currency = purchase.j()
        paymentSeq = purchase.h()
        purchaseToken = purchase.a()
        productType = purchase.m()
        paymentId = purchase.g()
        originalPaymentId = purchase.f()
        payload = purchase.b()
        purchaseTime = purchase.n()
        expiryTime = purchase.c()
        userId = purchase.q()
        purchaseType = purchase.o()
        storeCode = purchase.p()
    }
}

/**
 * Convert an IAP subscription status to a PurchasableSubscriptionStatus.
 */
fun toSubscriptionStatus(status: t_2): PurchasableSubscriptionStatus {
    return PurchasableSubscriptionStatus().apply {
        storeCode = status.r()
        paymentId = status.f()
        originalPaymentId = status.e()
        paymentSeq = status.g()
        marketItemId = status.k()
        itemSeq = status.l().parseItemSeq()
        productType = status.m()
        userId = status.t()
        price = status.i()
        currency = status.j()
        purchaseToken = status.a()
        purchaseType = status.o()
        purchaseTime = status.n()
        expiryTime = status.c()
        payload = status.b()
        statusCode = status.p()
        statusDescription = status.q()
        gamebaseProductId = status.d("gamebasePayload").getGamebaseProductId()
    }
}

// Private helpers

private fun String.parseItemSeq(): Long {
    // Any text that is not a valid Long, such as "", "abc" or a value past Long.MAX_VALUE, gives
    // -1. For example, "42" gives 42.
    return toLongOrNull() ?: -1L
}

/**
 * Null is the result for a null or empty input, a missing key, or any parse failure; no exception
 * escapes.
 */
private fun String?.getGamebaseProductId(): String? {
    if (isNullOrEmpty()) return null
    return try {
        val json = JSONObject(this)
        if (json.has("gamebaseProductId")) {
            json.getString("gamebaseProductId")
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }
}
