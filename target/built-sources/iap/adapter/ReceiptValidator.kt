package iap.adapter

import androidx.annotation.i1_2
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Null receipts, empty identifiers or a non-positive price are invalid.
 */
@i1_2
fun PurchasableReceipt?.isValidReceipt(): Boolean =
    this != null &&
            !paymentSeq.isNullOrEmpty() &&
            !purchaseToken.isNullOrEmpty() &&
            price > 0.0f
