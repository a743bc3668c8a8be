package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration

class PurchaseStoreRegistry private constructor(private val gbIapModules: Map<String, PurchaseStore>) {

    companion object Factory {

        /**
         * One module per store code; the list holds only the configured storeCode, so the registry
         * has exactly one entry.
         */
        fun create(configuration: GamebaseToastIapConfiguration): PurchaseStoreRegistry {
            val nacIapModules: MutableMap<String, PurchaseStore> = HashMap()
            // Modules get the application context, not the Activity itself.
            val activity = configuration.activity
            val appKey = configuration.appKey
            val storeCode = configuration.storeCode

            val availableStores: MutableList<String> = ArrayList()
            availableStores.add(storeCode)

            for (availableStore in availableStores) {
                val nacIapModule: PurchaseStore = createStoreModule(
                    activity.applicationContext, appKey, availableStore, configuration.zoneType
                )
                nacIapModules[availableStore] = nacIapModule
            }

            return PurchaseStoreRegistry(nacIapModules)
        }

    }

    // Falls back to a store that reports "not supported" for unregistered store codes.
    fun getStore(storeCode: String): PurchaseStore {
        val gbIapProvider = gbIapModules[storeCode]
        // A new instance per call that is never put in the map, so a listener set on it is lost on
        // the next lookup.
        return gbIapProvider ?: NoOpPurchaseStore(storeCode)
    }

    /**
     * Registered modules only; fallback stores never appear here.
     */
    val all: Collection<PurchaseStore>
        get() = gbIapModules.values
}
