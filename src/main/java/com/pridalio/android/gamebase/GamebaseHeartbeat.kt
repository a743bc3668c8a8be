/*
 * Keeps a periodic heartbeat request going over the websocket while a valid auth token is held and
 * the app is in the foreground. onAuthTokenUpdate stores the token and identity-provider codes and
 * then starts or stops the schedule, and the foreground and background callbacks do the same.
 * startSchedule launches a coroutine that waits out what remains of one interval since the last
 * request and then calls requestHeartbeat every 120 seconds. Selected result codes become
 * ObserverData, which goes to observerManager and to any registered ObserverListener, while a
 * logout code is passed to onLogoutResponse.
 */
package com.pridalio.android.gamebase

import android.util.Log
import sdk.callback.BaseListener
import sdk.callback.ObserverListener
import com.pridalio.android.gamebase.common.ActivityLifecycleTracker
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.support.TextUtils
import com.pridalio.android.gamebase.websocket2.WebSocketResponse as GamebaseResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import listener.AuthAndLaunchingListener
import gamebase.presence.HeartbeatRequest
import java.util.concurrent.CopyOnWriteArraySet

class GamebaseHeartbeat(
    private val gamebaseWebSocket: GamebaseWebSocket,
    private val observerManager: ObserverManager
) : AuthAndLaunchingListener, ActivityLifecycleTracker.ActivityLifecycleListener {

    /**
     * A non-null job is what isScheduled reports, so start() and stop() both hinge on this field.
     */
    private var scheduledHeartbeatJob: Job? = null
    /**
     * Zero makes the next schedule fire at once, because the elapsed time since zero is far larger
     * than one interval.
     */
    private var lastRequestTimeMillis: Long = 0
    private var authToken: AuthToken? = null
    private var idPCode: String? = null
    private var thirdIdPCode: String? = null
    /**
     * Copy-on-write lets listeners be added or removed while notifyApiListeners is iterating, and
     * a duplicate add is ignored.
     */
    private val apiListeners: MutableSet<BaseListener> = CopyOnWriteArraySet()

    init {
        Logger.v(TAG, "init()")

        resetLastRequestTime()
        if (isScheduled) {
            stop()
        }
    }

    /**
     * A socket error is only logged, and nothing is reported to observers or listeners.
     */
    private fun handleHeartbeatResponse(response: GamebaseResponse?, error: GamebaseException?) {
        if (error != null) {
            Logger.v(TAG, "Request heartbeat socket error: ${Log.getStackTraceString(error)}")
            return
        }
        Validator.assertNotNull(response, "response")
        if (response!!.isSuccess) {
            Logger.v(TAG, "Request heartbeat successful.")
        } else {
            Logger.v(TAG, "Request heartbeat failed (${response.resultMessage})")
        }

        val responseCode = response.resultCode
        // Result codes the when block does not name overwrite this with -1, so only the ban code
        // and -4010204 reach observers.
        var errorCode = GamebaseError.newClientErrorCode(responseCode, "")
        var message: String? = null

        when (responseCode) {
            -4010204 -> {
                // Observers are notified without a message.
            }

            -4010003 -> {
                // This code goes to GamebaseLogoutManager and is not reported as a heartbeat event.
                onLogoutResponse(response)
                return
            }

            -4010205 -> {
                // This text is kept if the localized lookup throws.
                message = "YOU ARE BANNED USER."
                try {
                    message = GamebaseSystemInfo.getInstance()
                        .gamebaseLanguage
                        .getLocalizedStringValue("ban_user_message")
                } catch (ignored: Exception) {
                }
            }

            else -> errorCode = -1
        }

        // -1 means the response is not reported to observers.
        if (errorCode != -1) {
            // One ObserverData instance is built and handed to both the observer manager and the
            // API listeners.
            with(ObserverData.Builder("heartbeat").setCode(errorCode)) {
                if (!TextUtils.isEmpty(message)) {
                    this.setMessage(message)
                }
                val observerData = build()
                observerManager.notifyObservers(observerData)
                notifyApiListeners(observerData)
            }
        }
    }

    private fun notifyApiListeners(data: ObserverData) {
        for (listener in apiListeners) {
            if (listener is ObserverListener) {
                (listener as ObserverListener).notifyObserver(data)
            }
        }
    }

    /**
     * The identity-provider code is not checked here, so start() can schedule with a null idPCode,
     * and requestHeartbeat then skips each tick.
     */
    private fun isValidToken(authToken: AuthToken?): Boolean {
        return authToken != null && authToken!!.getUserId() != null && authToken!!.getAccessToken() != null
    }

    private val isScheduled: Boolean
        private get() = scheduledHeartbeatJob != null

    private fun requestHeartbeat() {
        Logger.d(TAG, "requestHeartbeat()")

        val userId: String? = authToken?.userId
        val accessToken: String? = authToken?.accessToken
        val idPCode: String? = this.idPCode
        // A missing third-party code is sent as an empty string, not treated as a login failure.
        val thirdIdPCode: String = this.thirdIdPCode ?: ""

        if (userId == null || accessToken == null || idPCode == null) {
            Logger.d(TAG, "Login is required.")
            return
        }

        val request = HeartbeatRequest(userId, accessToken, idPCode, thirdIdPCode)

        gamebaseWebSocket.request(request) { webSocket, response, error ->
            handleHeartbeatResponse(response, error)
        }

        // The time is recorded when the request is sent, not when its response arrives, and the
        // next schedule is timed from it.
        lastRequestTimeMillis = System.currentTimeMillis()
    }

    private fun resetLastRequestTime() {
        lastRequestTimeMillis = 0
    }

    private fun startSchedule() {
        Logger.d(TAG, "startSchedule()")

        LifecycleListenerRegistry.instance.add(this)

        // Wait until one interval (plus a small margin) has passed since the last request.
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a request sent 30000 ms ago gives 120000 + 200 - 30000 = 90200 ms, while
        // one sent 200000 ms ago gives a negative value that is clamped to 0.
        var initialDelayMillis = HEARTBEAT_INTERVAL_MILLIS + 200 - (currentTimeMillis - lastRequestTimeMillis)
        if (initialDelayMillis < 0) {
            initialDelayMillis = 0
        }

        val startDelayMillis = initialDelayMillis

        scheduledHeartbeatJob = CoroutineLauncher.launch("startHeartbeatSchedule") {
            delay(startDelayMillis)

            // The loop ends only when the job is cancelled, which interrupts the suspended delay.
            while (true) {
                requestHeartbeat()
                delay(HEARTBEAT_INTERVAL_MILLIS)
            }
        }
    }

    private fun stopSchedule() {
        Logger.d(TAG, "stopSchedule()")

        scheduledHeartbeatJob?.cancel()
        // Clearing the field lets a later start() schedule again.
        scheduledHeartbeatJob = null
    }

    override fun onEnterBackground2() {
        Logger.d(TAG, "onEnterBackground()")
        // lastRequestTimeMillis is kept, so returning to the foreground waits only for the rest of
        // the interval.
        stop()
    }

    fun cleanUp() {
        Logger.v(TAG, "cleanUp()")

        stop()
        // stop() alone leaves the lifecycle registration made in startSchedule in place.
        LifecycleListenerRegistry.instance.remove(this)
    }

    fun addApiListener(listener: BaseListener) {
        apiListeners.add(listener)
    }

    fun removeApiListener(listener: BaseListener) {
        apiListeners.remove(listener)
    }

    fun removeAllApiListeners() {
        apiListeners.clear()
    }

    override fun onEnterForeground2() {
        Logger.d(TAG, "onEnterForeground()")
        start()
    }

    override fun onAuthTokenUpdate(
        authToken: AuthToken,
        idPCode: String?,
        thirdIdPCode: String?
    ) {
        val oldAccessToken = this.authToken?.accessToken

        this.authToken = authToken
        this.idPCode = idPCode
        this.thirdIdPCode = thirdIdPCode

        if (isValidToken(authToken) && this.idPCode != null) {
            val newAccessToken: String? = this.authToken?.accessToken
            // A changed access token forces a restart with the request time reset, so a heartbeat
            // with the new token is sent at once. An unchanged token leaves the running job alone,
            // and start() then returns early.
            if (isScheduled && !newAccessToken.equals(oldAccessToken, ignoreCase = true)) {
                stop()
                resetLastRequestTime()
            }
            start()
        } else {
            stop()
        }
    }

    /**
     * Does nothing if a job is already running or the stored token lacks a user id or access
     * token.
     */
    fun start() {
        if (isScheduled) {
            Logger.v(TAG, "start(): Already started.")
            return
        }

        Logger.d(TAG, "start()")

        if (!isValidToken(authToken)) {
            Logger.d(TAG, "Login is required.")
            return
        }

        startSchedule()
    }

    fun stop() {
        Logger.d(TAG, "stop()")

        stopSchedule()
    }

    companion object {
        private const val TAG = "GamebaseHeartbeat"
        private val HEARTBEAT_INTERVAL_MILLIS: Long = 120 * 1000
    }
}
