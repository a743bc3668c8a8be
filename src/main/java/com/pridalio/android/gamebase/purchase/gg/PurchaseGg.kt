package com.pridalio.android.gamebase.purchase.gg

import com.pridalio.android.gamebase.base.purchase.Purchasable

/**
 * The Google Play ("GG") store adapter that the purchase adapter looks up by store code and
 * checks against the SDK's version.
 */
object PurchaseGg : Purchasable {
    override fun getAdapterVersion(): String? = "2.75.0"
}
