package app.listener

import com.pridalio.android.gamebase.serverpush.ServerPushData

/**
 * Unlike ObserverDataListener, this does not extend BaseListener.
 */
interface ServerPushListener {
    fun onServerPushData(serverPushData: ServerPushData)
}
