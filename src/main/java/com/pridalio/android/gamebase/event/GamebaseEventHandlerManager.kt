/*
 * Holds one shared list of event handlers and passes each event message to every one of them.
 * Adding and removing lock the list. Delivery copies the list under that lock inside a launched
 * coroutine, so changes made during a delivery apply from the next message.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.support.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GamebaseEventHandlerManager {
    private val listeners = arrayListOf<GamebaseEventHandler>()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        synchronized(listeners) { listeners.add(handler) }
    }

    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        // Returns at once; the handlers run later in the launched coroutine.
        CoroutineLauncher.launch("GamebaseEventHandlerManager.notify") {
            // Each handler is called on the main thread, one after another.
            val snapshot = synchronized(listeners) { listeners.toList() }
            snapshot.forEach { listener ->
                withContext(Dispatchers.Main) { listener.onReceive(message) }
            }
        }
    }

    @JvmStatic
    fun removeAllHandlers() {
        synchronized(listeners) { listeners.removeAll(listeners.toList()) }
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        synchronized(listeners) { listeners.remove(handler) }
    }
}
