/*
 * Converts results and records from the CynoVio IAP library into Gamebase types. An error becomes
 * a GamebaseException with a Gamebase purchase code, and the raw IAP result is nested inside it.
 * Products, product details, purchases and subscription statuses are copied field by field into
 * new Gamebase objects. Each conversion parses the product sequence string into a Long item
 * sequence, and receipts and statuses also read a Gamebase product id from the JSON kept under the
 * "gamebasePayload" extra. Malformed sequences or payloads do not throw: they yield -1 or null.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.cynovio.android.iap.IapProduct
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapSubscriptionStatus
import com.cynovio.android.iap.ProductDetails
import com.cynovio.android.iap.IapPurchase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import org.json.JSONObject

// region - IapResult -> GamebaseException
fun IapResult.toGamebaseException(domain: String): GamebaseException {
    // Only IAP codes 1 and 106 get specific Gamebase codes. Any other code, for example 5, becomes
    // PURCHASE_EXTERNAL_LIBRARY_ERROR, which isBlockedException reports as blocked. Code 1 yields
    // PURCHASE_USER_CANCELED, which isRetryableException reports as retryable.
    val code = when (this.code) {
        1 -> GamebaseError.PURCHASE_USER_CANCELED

        106 -> GamebaseError.PURCHASE_LIMIT_EXCEEDED

        else -> GamebaseError.PURCHASE_EXTERNAL_LIBRARY_ERROR
    }
    // The IAP code, message and cause are kept in a nested exception under domain "CynoVioIap",
    // so the store-side code survives the remapping.
    val e = GamebaseError.newError(
        domain, code,
        GamebaseException("CynoVioIap", this.code, this.message, this.cause))

    return e
}
// endregion

// region - IapProduct -> PurchasableItem
fun toPurchasableItem(product: IapProduct): PurchasableItem {
    return PurchasableItem().also {
        it.marketItemId = product.productId
        // A non-numeric sequence yields -1 instead of failing the whole conversion.
        it.itemSeq = product.productSequence.parseItemSeq()
        it.productType = product.productType
        it.itemName = product.productTitle
        it.localizedDescription = product.productDescription
        it.isActive = product.isActivated
    }
}
// endregion

// region - ProductDetails -> PurchasableItem
fun toPurchasableItemDetails(productDetails: ProductDetails): PurchasableItem {
    return PurchasableItem().apply {
        itemSeq = productDetails.productSequence.parseItemSeq()
        price = productDetails.price
        currency = productDetails.priceCurrencyCode
        itemName = productDetails.productTitle
        marketItemId = productDetails.productId
        productType = productDetails.productType
        isActive = productDetails.isActivated
        localizedPrice = productDetails.localizedPrice
        // localizedTitle reuses the product title, so itemName and localizedTitle match in this
        // conversion.
        localizedTitle = productDetails.productTitle
        localizedDescription = productDetails.productDescription
    }
}
// endregion

// region - IapPurchase -> PurchasableReceipt
fun toPurchasableReceipt(purchase: IapPurchase): PurchasableReceipt {
    return PurchasableReceipt().apply {
        itemSeq = purchase.productSequence.parseItemSeq()
        marketItemId = purchase.productId
        // The Gamebase product id is not a direct IAP field. It comes from the JSON payload stored
        // as the "gamebasePayload" extra, and it is null when that extra is missing or unreadable.
        gamebaseProductId = purchase.getExtra("gamebasePayload").extractGamebaseProductId()
        price = purchase.price
        currency = purchase.priceCurrencyCode
        paymentSeq = purchase.paymentSequence
        purchaseToken = purchase.accessToken
        productType = purchase.productType
        paymentId = purchase.paymentId
        originalPaymentId = purchase.originalPaymentId
        payload = purchase.developerPayload
        purchaseTime = purchase.purchaseTime
        expiryTime = purchase.expiryTime
        userId = purchase.userId
        purchaseType = purchase.purchaseType
        storeCode = purchase.storeCode
    }
}
// endregion

// region - IapSubscriptionStatus -> PurchasableSubscriptionStatus
fun toPurchasableSubscriptionStatus(status: IapSubscriptionStatus): PurchasableSubscriptionStatus {

    return PurchasableSubscriptionStatus().apply {
        storeCode = status.storeCode
        paymentId = status.paymentId
        originalPaymentId = status.originalPaymentId
        paymentSeq = status.paymentSequence
        marketItemId = status.productId
        itemSeq = status.productSequence.parseItemSeq()
        productType = status.productType
        userId = status.userId
        price = status.price
        currency = status.priceCurrencyCode
        purchaseToken = status.accessToken
        purchaseType = status.purchaseType
        purchaseTime = status.purchaseTime
        expiryTime = status.expiryTime
        payload = status.developerPayload
        statusCode = status.statusCode
        statusDescription = status.statusDescription
        gamebaseProductId = status.getExtra("gamebasePayload").extractGamebaseProductId()
    }
}
// endregion

// region - GamebasePayload -> GamebaseProductId
private fun String?.extractGamebaseProductId(): String? {
    // Null and empty payloads stop here without attempting a JSON parse.
    this ?: return null
    if (this.isNullOrEmpty()) {
        return null
    }

    // A payload that is not valid JSON falls back to an empty object, so the key check below fails
    // and null is returned instead of an exception. For example, "abc" gives null, while
    // {"gamebaseProductId":"p1"} gives "p1".
    val payload = try {
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }

    return if (payload.has("gamebaseProductId")) {
        try {
            payload.getString("gamebaseProductId")
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}
// endregion

// region - String -> Long
private fun String.parseItemSeq(): Long {
    // toLongOrNull also returns null on overflow, so "42" gives 42, while "", "abc" or a value
    // beyond the Long range gives -1.
    return toLongOrNull() ?: -1L
}
// endregion
