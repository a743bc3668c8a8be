/*
 * Accepts a nullable receipt only when it exists, has a non-empty payment sequence and token, and
 * costs more than zero.
 */
package iap.adapter

import androidx.annotation.MainThread
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * A price of exactly 0.0f or below returns false, as does a null or empty string.
 */
@MainThread
fun PurchasableReceipt?.isValidReceipt(): Boolean =
    this != null &&
            !paymentSeq.isNullOrEmpty() &&
            !purchaseToken.isNullOrEmpty() &&
            price > 0.0f
