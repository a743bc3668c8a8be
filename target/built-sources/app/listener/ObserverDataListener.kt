package app.listener

import com.pridalio.android.gamebase.observer.ObserverData

/**
 * BaseListener declares no members, so only onObserverData has to be implemented.
 */
interface ObserverDataListener : BaseListener {
    fun onObserverData(observerData: ObserverData)
}
