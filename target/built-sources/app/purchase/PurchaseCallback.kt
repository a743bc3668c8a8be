package app.purchase

/**
 * Common supertype shared by every purchase callback; it declares no members.
 */
interface PurchaseCallback
