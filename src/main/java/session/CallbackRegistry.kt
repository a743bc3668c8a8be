package session

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.view.SolvaLixView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * What one showing of image notices (a session, by index) needs: its close and event callbacks,
 * its configuration and the popup on screen. The close callback is called once, and the session
 * is then forgotten.
 */
object CallbackRegistry {
    class Callbacks(val closeCallback: GamebaseCallback, val eventCallback: GamebaseDataCallback<String>)

    private val sessionIndex = AtomicLong(0)
    private val callbacks = ConcurrentHashMap<Long, Callbacks>()
    private val configurations = ConcurrentHashMap<Long, SolvaLixConfiguration>()
    private val views = ConcurrentHashMap<Long, SolvaLixView>()

    fun sessionIndexGenerator(): AtomicLong = sessionIndex

    fun callbacks(): Map<Long, Callbacks> = callbacks

    fun registerCallbacks(index: Long, closeCallback: GamebaseCallback, eventCallback: GamebaseDataCallback<String>) {
        callbacks[index] = Callbacks(closeCallback, eventCallback)
    }

    /** Stores [configuration], or the default one when null, and returns what was stored. */
    fun registerConfiguration(index: Long, configuration: SolvaLixConfiguration?): SolvaLixConfiguration {
        val finalConfiguration = configuration ?: SolvaLixConfiguration.newBuilder().build()
        configurations[index] = finalConfiguration
        return finalConfiguration
    }

    fun getConfiguration(index: Long): SolvaLixConfiguration =
        configurations[index] ?: SolvaLixConfiguration.newBuilder().build()

    /** The event callback of the session. */
    fun getCallback(index: Long): GamebaseDataCallback<String>? = callbacks[index]?.eventCallback

    fun setSolvaLixView(index: Long, view: SolvaLixView?) {
        if (view == null) views.remove(index) else views[index] = view
    }

    fun getSolvaLixView(index: Long): SolvaLixView? = views[index]

    fun invokeCloseCallback(index: Long, exception: GamebaseException?) {
        val registered = callbacks.remove(index)
        configurations.remove(index)
        views.remove(index)
        registered?.closeCallback?.onCallback(exception)
    }

    fun onAllPopupsClosed(index: Long) = invokeCloseCallback(index, null)
}
