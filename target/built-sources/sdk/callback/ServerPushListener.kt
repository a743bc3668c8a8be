package sdk.callback

import com.pridalio.android.gamebase.serverpush.ServerPushData

/**
 * Does not extend BaseListener, so it cannot be passed as one.
 */
interface ServerPushListener {
    fun onServerPush(serverPushData: ServerPushData)
}
