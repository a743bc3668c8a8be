package sdk.callback

import com.pridalio.android.gamebase.observer.ObserverData

/**
 * Extends BaseListener, so it can be held wherever a BaseListener is expected.
 */
interface ObserverListener : BaseListener {
    fun notifyObserver(observerData: ObserverData)
}
