package gamebase.purchase.callback

/**
 * Has no members; PurchaseResultListener, PurchaseInitListener and ReceiptConsumeListener extend
 * it as a shared type.
 */
interface GamebaseCallback2
