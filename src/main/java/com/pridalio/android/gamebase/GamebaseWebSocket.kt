/*
 * Keeps one shared WebSocket client for the process and routes requests, server pushes and
 * launching updates through it. initialize() builds the client from a non-empty URL list and
 * reapplies the listener stored by setListener(). The request overloads all funnel into the
 * lambda-based request(), which sends in a coroutine and hands back either a response or an error.
 * Incoming pushes become ServerPushData for ServerPushEventManager. Until initialize() succeeds,
 * connect, disconnect and request do nothing, and isConnected reports false.
 */
package com.pridalio.android.gamebase

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.websocket.retryWithDelayCallInTimeout
import com.pridalio.android.gamebase.websocket.sendRequest
import com.pridalio.android.gamebase.websocket2.RequestCallback
import com.pridalio.android.gamebase.websocket2.ResponseCallback
import com.pridalio.android.gamebase.websocket2.WebSocketClient
import com.pridalio.android.gamebase.websocket2.WebSocketEventListener
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import app.purchase.client.ErrorCallback
import app.purchase.client.SocketClient
import launchinglistener.LaunchingInfoListener
import kotlin.jvm.JvmStatic

/**
 * Tests can construct this directly, while other callers share the instance from getInstance(). As
 * a LaunchingInfoListener it forwards launching updates to the client.
 */
class GamebaseWebSocket @VisibleForTesting constructor() : LaunchingInfoListener {
    private var webSocketClient: WebSocketClient? = null
    private var serverUrlList: List<String>? = null
    private var dnsErrorListener: WebSocketEventListener? = null
    /**
     * Passed to retryWithDelayCallInTimeout as the time limit for each request.
     */
    private var requestTimeoutMs = 10000L

    /**
     * Returns null on success. For an empty list it returns a NOT_INITIALIZED error and leaves any
     * existing client and URL list untouched.
     */
    fun initialize(context: Context, serverUrlList: List<String>): GamebaseException? {
        if (serverUrlList.isEmpty()) {
            val message = "serverUrlList is empty. Failed to initialize GamebaseWebSocket."
            Logger.w("GamebaseWebSocket", message)
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.GamebaseWebSocket",
                GamebaseError.NOT_INITIALIZED,
                message
            )
        }

        // Reset webSocket if already created
        webSocketClient?.disconnect(null)

        this.serverUrlList = serverUrlList
        // A new client is built on every call, after the previous one was disconnected above with
        // no callback.
        webSocketClient = WebSocketClient.Builder(context)
            .setUrls(serverUrlList)
            .build()
        // Reapplies the listener saved by setListener(), so a rebuilt client keeps it and a
        // listener set before initialize() still takes effect.
        dnsErrorListener?.let { webSocketClient?.setConnectionListener(it) }
        return null
    }

    fun setListener(listener: WebSocketEventListener?) {
        if (listener == null) {
            return
        }
        // A null listener is ignored, so the previous listener stays in place. The listener
        // reaches the current client and any client built later by initialize().
        this.dnsErrorListener = listener
        webSocketClient?.setConnectionListener(listener)
    }

    /** The callback gets the socket, then the response or the error. */
    fun request(request: WebSocketRequest, callback: ResponseCallback?) {
        request(request) { socket, response, error -> callback?.onResponse(socket, response, error) }
    }

    /** The callback gets the request it answers, then the response or the error. */
    fun request2(request: WebSocketRequest, callback: RequestCallback?) {
        request(request) { _, response, error -> callback?.onResponse(request, response, error) }
    }

    /**
     * The other request overloads adapt their callbacks to this one.
     */
    fun request(request: WebSocketRequest, callback: (SocketClient, WebSocketResponse?, GamebaseException?) -> Unit) {
        Logger.d("GamebaseWebSocket", "request()")

        // The socket is captured before the coroutine starts, and this captured socket is the one
        // handed to the callback.
        val socketClient = webSocketClient?.getSocket()
        if (socketClient == null) {
            Logger.e("GamebaseWebSocket", "The request(" + request.apiId + ") ignored because 'webSocket' is null!!!")
            // When there is no client or socket, the callback is never invoked.
            return
        }

        // The send runs in a coroutine, retried once within requestTimeoutMs (10000 ms by
        // default).
        CoroutineLauncher.launch(
            tag = "GamebaseWebSocket.request(\"${request.apiId}\")",
            block = {
                val result = retryWithDelayCallInTimeout(requestTimeoutMs, sendRequest)(webSocketClient, request)
                try {
                    // The result is an either-style value: Right holds the response and Left holds
                    // the GamebaseException, and only the matching branch calls back.
                    if (result.isRight()) {
                        callback(socketClient, result.getOrNull(), null)
                    } else {
                        if (result.isLeft()) {
                            callback(socketClient, null, result.leftOrNull())
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown by the caller's callback are caught and logged here, so
                    // they stop at this point.
                    e.printStackTrace()
                    Logger.w(
                        "GamebaseWebSocket",
                        "Exception from 'callback' of request(${request.apiId}): ${e.message}"
                    )
                }
            }
        )
    }

    /** A server push: its flags and popup go to ServerPushEventManager, which runs its handler. */
    fun dispatchServerPush(response: WebSocketResponse) {
        Logger.d("GamebaseWebSocket", "Message from server: ${response.json}")

        // The builder takes the push type, stamp, version and result text, with a missing result
        // becoming an empty string.
        val builder = ServerPushData.Builder(
            response.serverPushType,
            response.serverPushStamp,
            response.serverPushVersion,
            response.result ?: ""
        )
            .setDisconnect(response.isDisconnect)
            .setStopHeartbeat(response.isStopHeartbeat)
            .setPopup(response.isPopupFlag)
            .setLogout(response.isLogout)
            .setPopupMap(response.popup)

        // A kickout additionally publishes a "message received" event
        if (response.serverPushType.equals("appKickout", true)) {
            // For a kickout, the "appKickoutMessageReceived" event is published before the
            // original push event.
            val kickoutBuilder = ServerPushData.Builder.copyWithType(builder, "appKickoutMessageReceived")
            ServerPushEventManager.getInstance().handleServerPush(kickoutBuilder.build())
        }

        // The push itself is always published, and for a kickout it follows the extra event.
        ServerPushEventManager.getInstance().handleServerPush(builder.build())
    }

    fun connect(callback: ErrorCallback?) {
        Logger.d("GamebaseWebSocket", "connect()")
        // Before initialize() this does nothing, and the callback is not called.
        webSocketClient?.connect(callback)
    }

    fun disconnect() {
        Logger.i("GamebaseWebSocket", "[WebSocket] disconnect")
        webSocketClient?.disconnect(null)
    }

    /**
     * With no client this logs an error and returns false instead of throwing.
     */
    val isConnected: Boolean
        get() {
            val client = webSocketClient
            if (client != null) {
                return client.isConnected
            } else {
                Logger.e(
                    "GamebaseWebSocket",
                    "WebSocket instance is not initialized. Please initialize first."
                )
                return false
            }
        }

    /**
     * Before initialize() there is no client, so the update is dropped.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        webSocketClient?.updateParameterCheckList(launchingInfo)
    }

    companion object {
        /**
         * Double-checked locking: the outer check skips the lock once the instance exists, and the
         * inner check stops two racing threads from each creating one.
         */
        @Volatile
        private lateinit var instance: GamebaseWebSocket

        @JvmStatic
        fun getInstance(): GamebaseWebSocket {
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
