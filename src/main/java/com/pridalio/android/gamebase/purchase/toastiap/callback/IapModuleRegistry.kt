/*
 * Maps store codes to Store modules; the Builder companion builds one GbIapModuleImpl per code
 * from the configuration's application context, appKey and zoneType.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration

class IapModuleRegistry private constructor(
    private val gbIapModules: Map<String, Store>
) {

    /**
     * storeCode에 해당하는 모듈이 없으면 [ToastIapStore]를 반환합니다.
     */
    fun getModule(storeCode: String): Store {
        // An unregistered code gets a new ToastIapStore on every call, and that store is never
        // added to the map, so all leaves it out.
        return gbIapModules[storeCode]
            ?: ToastIapStore(storeCode)
    }

    val all: Collection<Store>
        get() = gbIapModules.values

    companion object Builder {

        fun build(configuration: GamebaseToastIapConfiguration): IapModuleRegistry {
            // The list holds only the configuration's storeCode, so exactly one module is
            // registered.
            val storeCodes = mutableListOf<String>().apply { add(configuration.storeCode) }

            val modules = HashMap<String, Store>()

            storeCodes.forEach {
                val module = GbIapModuleImpl(configuration.activity.applicationContext, configuration.appKey, it, configuration.zoneType)
                modules[it] = module
            }

            return IapModuleRegistry(modules)
        }
    }
}
