package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.socket.GamebaseResponse
import com.pridalio.android.gamebase.socket.Request
import com.pridalio.android.gamebase.socket.ResponseCallback
import com.pridalio.android.gamebase.socket.WebSocketClient2
import com.pridalio.android.gamebase.socket.WebSocketListener
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.websocket.delayedCall
import com.pridalio.android.gamebase.websocket.sendRequest
import launchinginfo.LaunchingInfoListener
import socketclient.GamebaseRequestCallback
import kotlin.jvm.JvmStatic

/**
 * Process-wide singleton obtained through getInstance(). It forwards launching info updates to the
 * current client.
 */
internal class GamebaseWebSocket @VisibleForTesting constructor() : LaunchingInfoListener {
    private var webSocketClient: WebSocketClient2? = null
    private var serverUrlList: List<String>? = null
    private var dnsErrorListener: WebSocketListener? = null
    private var requestTimeoutMs = 10000L

    /**
     * On an empty list, returns an error and leaves any existing client and URL list untouched.
     * Returns null on success.
     */
    fun initialize(context: Context, serverUrlList: List<String>): GamebaseException? {
        if (serverUrlList.isEmpty()) {
            val message = "serverUrlList is empty. Failed to initialize GamebaseWebSocket."
            Logger.w("GamebaseWebSocket", message)
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseWebSocket",
                1,
                message
            )
        }

        // Reset webSocket if already created
        webSocketClient?.close(null)

        // Any previous client is closed before this point, so only one client is live at a time.
        this.serverUrlList = serverUrlList
        webSocketClient = WebSocketClient2.Builder(context)
            .serverUrls(serverUrlList)
            .build()
        return null
    }

    fun setListener(listener: WebSocketListener?) {
        if (listener == null) {
            return
        }
        // A null listener is ignored, so the previous listener stays in place. The listener
        // reaches the client only if one exists right now.
        this.dnsErrorListener = listener
        webSocketClient?.setListener(listener)
    }

    fun request(request: Request, callback: ResponseCallback?) {
        Logger.d("GamebaseWebSocket", "request()")

        // Without a client the request is dropped and the callback is never invoked.
        val socketClient = webSocketClient?.getSocketClient()
        if (socketClient == null) {
            Logger.e("GamebaseWebSocket", "The request(" + request.apiId + ") ignored because 'webSocket' is null!!!")
            return
        }

        // The send runs in a coroutine, with delayedCall given requestTimeoutMs (10000 ms by
        // default).
        CoroutineLauncher.launch(
            tag = "GamebaseWebSocket.request(\"${request.apiId}\")",
            scope = {
                val result = delayedCall(requestTimeoutMs, sendRequest)(webSocketClient, request)
                try {
                    // Exactly one of response or error is passed to the callback, depending on
                    // which side the result holds.
                    if (result.isRight()) {
                        callback?.onResult(socketClient, result.orNull(), null)
                    } else {
                        if (result.isLeft()) {
                            callback?.onResult(socketClient, null, result.leftOrNull())
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown by the callback are logged and swallowed so they do not
                    // escape the coroutine.
                    e.printStackTrace()
                    Logger.w(
                        "GamebaseWebSocket",
                        "Exception from 'callback' of request(${request.apiId}): ${e.message}"
                    )
                }
            }
        )
    }

    fun onServerMessage(response: GamebaseResponse) {
        Logger.d("GamebaseWebSocket", "Message from server: ${response.body}")

        val builder = ServerPushData.Builder(
            response.name,
            response.type,
            response.gameId,
            response.message
        )
            .alert(response.isAlert)
            .foreground(response.isForeground)
            .persisted(response.isPersisted)
            .retryable(response.isRetryable)
            .extras(response.extras)
            .eventGroup(response.eventGroup)

        // A kickout additionally publishes a non-persisted "message received" event
        if (response.name.equals("appKickout", true)) {
            // For a kickout, the non-persisted "appKickoutMessageReceived" event is published
            // before the original push event.
            val kickoutBuilder = builder.withType("appKickoutMessageReceived")
            kickoutBuilder.persisted(false)
            GamebaseEventPublisher.instance.publish(kickoutBuilder.build())
        }

        GamebaseEventPublisher.instance.publish(builder.build())
    }

    fun connect2(callback: GamebaseRequestCallback?) {
        Logger.d("GamebaseWebSocket", "connect()")
        webSocketClient?.connect(callback)
    }

    fun disconnect() {
        Logger.i("GamebaseWebSocket", "[WebSocket] disconnect")
        webSocketClient?.close(null)
    }

    val isConnected: Boolean
        get() {
            val client = webSocketClient
            if (client != null) {
                return client.isConnected()
            } else {
                Logger.e(
                    "GamebaseWebSocket",
                    "WebSocket instance is not initialized. Please initialize first."
                )
                // Reports false, with an error log, when initialize() has not created a client.
                return false
            }
        }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        webSocketClient?.updateLaunchingInfo(launchingInfo)
    }

    companion object {
        @Volatile
        private lateinit var instance: GamebaseWebSocket

        @JvmStatic
        fun getInstance(): GamebaseWebSocket {
            // Double-checked locking, with @Volatile on the field, creates at most one instance
            // across threads.
            if (!::instance.isInitialized) {
                synchronized(this) {
                    if (!::instance.isInitialized) {
                        instance = GamebaseWebSocket()
                    }
                }
            }
            return instance
        }
    }
}
