package com.pridalio.android.gamebase.base.purchase

/**
 * getAdapterVersion may return null, so callers must handle a missing version.
 */
interface Purchasable {

    /**
     * Obtains the version of Gamebase IAP SDK.
     *
     * @return The version of Gamebase IAP SDK that is currently used.
     */
    fun getAdapterVersion(): String?
}
