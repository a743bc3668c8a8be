/*
 * Keeps a cached game user record and sends analytics requests over a websocket for user data,
 * level-ups and completed purchases. initialize must run first, and onAuthTokenUpdate must then
 * supply the user id; before both, each send method reports error 1 or 2 through its completion
 * callback and sends nothing. Each reply goes to a fixed completion callback field and then to
 * every registered listener that implements the matching listener interface. Purchase results from
 * the purchase callbacks become completePurchase calls. The cached user data and its flag are
 * changed together while holding the lock on hasPreviousGameUserData.
 */
package com.pridalio.android.gamebase

import analytics.AppInfo
import analytics.CompletePurchaseRequest
import analytics.LevelUpRequest
import analytics.UserMetaDataRequest
import analytics.listener.AnalyticsListener
import analytics.listener.LevelUpListener
import analytics.listener.MessageListener
import analytics.listener.PaymentListener
import analytics.listener.PurchaseListener
import analytics.listener.UserDataListener
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.protocol.GamebaseResponse
import com.pridalio.android.gamebase.protocol.Request
import com.pridalio.android.gamebase.protocol.ResponseCallback
import listener.AuthAndLaunchingListener
import websocket.GamebaseRequest
import gamebase.purchase.callback.PurchaseCallback
import gamebase.purchase.callback.ReceiptConsumeListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import module.AbstractGamebaseModule

internal class AnalyticsManager(private val gamebaseWebSocket: GamebaseWebSocket) :
    AbstractGamebaseModule(), PurchaseCallback, ReceiptConsumeListener, AuthAndLaunchingListener {
    /**
     * Replaced on every initialize call; the public methods read it only after isInitialized is
     * true.
     */
    private lateinit var baseInfo: AppInfo
    /**
     * Goes from false to true on the first initialize and is never set back.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * A listener added twice is stored once; iteration works on a snapshot, so listeners may be
     * added or removed while notifications run.
     */
    private val apiListeners: CopyOnWriteArraySet<AnalyticsListener> = CopyOnWriteArraySet()

    private var gameUserData: GameUserData? = null
    /**
     * True exactly when gameUserData holds a value; it is also the lock object for every change to
     * both fields.
     */
    private val hasPreviousGameUserData = AtomicBoolean(false)

    /**
     * Caller must hold the lock. The first call stores the given object itself; later calls merge
     * into it, e.g. setGameUserData(A) stores A, then setGameUserData(B) runs A.mergeWith(B).
     */
    private fun mergeGameUserData(newGameUserData: GameUserData) {
        val previousGameUserData = hasPreviousGameUserData.getAndSet(true)
        if (!previousGameUserData) {
            gameUserData = newGameUserData
        } else {
            // The flag was already true, and flag and field are only changed together under the
            // lock, so the field is non-null here.
            gameUserData!!.mergeWith(newGameUserData)
        }
    }

    /**
     * Caller must hold the lock. Without cached data it creates a record holding only the level;
     * otherwise it overwrites just the level, e.g. cached level 3 plus level-up data with level 5
     * gives level 5.
     */
    private fun applyLevelUpData(levelUpData: LevelUpData) {
        val previousGameUserData = hasPreviousGameUserData.getAndSet(true)
        if (!previousGameUserData) {
            gameUserData = GameUserData(levelUpData.userLevel)
        } else {
            gameUserData!!.userLevel = levelUpData.userLevel
        }
    }

    /**
     * Returns the cached instance itself, so later level-ups change its userLevel in place; null
     * before any set call or after a reset.
     */
    fun getGameUserData(): GameUserData? {
        return gameUserData
    }

    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val version = configuration.serverApiVersion
        // A repeated call keeps the flag true but drops the cached user data, so the next set call
        // starts a new record.
        if (!isInitialized.compareAndSet(false, true)) {
            Logger.d("GamebaseAnalytics", "GamebaseAnalytics was already initialized. Initialize again.")
            synchronized(hasPreviousGameUserData) {
                gameUserData = null
                hasPreviousGameUserData.set(false)
            }
        }
        // Replaces baseInfo, so the user id and tokens stay unset until the next
        // onAuthTokenUpdate. Until then, requests fail with error 2.
        baseInfo = AppInfo(appId, appVersion, version)
    }

    fun addListener(listener: AnalyticsListener) {
        apiListeners.add(listener)
    }

    fun removeListener(listener: AnalyticsListener) {
        apiListeners.remove(listener)
    }

    fun clearListeners() {
        apiListeners.clear()
    }

    /**
     * Ignored until initialize has run, since baseInfo may not exist yet.
     */
    override fun onAuthTokenUpdate(
        authToken: AuthToken, idPCode: String?,
        thirdIdPCode: String?
    ) {
        if (!isInitialized.get()) {
            return
        }
        // A different user logged in: drop the cached game user data
        val previousUserId = baseInfo.userId
        // No previous id means first login after initialize, so the cache is kept; only a change
        // from a known id clears it.
        if (previousUserId != null && previousUserId.isNotEmpty()) {
            val newUserId = authToken.userId
            if (newUserId != previousUserId) {
                synchronized(hasPreviousGameUserData) {
                    gameUserData = null
                    hasPreviousGameUserData.set(false)
                }
                // baseInfo.userId still holds the old id here, so the message reads "new != old".
                notifyMessageListeners(authToken.userId + " != " + baseInfo.userId)
            }
        }
        // Once the user id is set, the send methods stop failing with error 2.
        baseInfo.setUserId(authToken.userId)
        baseInfo.accessToken = authToken.accessToken
        baseInfo.idPCode = idPCode
        baseInfo.thirdIdPCode = thirdIdPCode
    }
    /**
     * Launching info does not affect analytics state.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}

    /**
     * Adapts ResponseCallback to a two-argument completion, dropping the websocket argument.
     */
    internal abstract class WebSocketCallback : ResponseCallback {
        abstract fun onRequestComplete(response: GamebaseResponse?, exception: GamebaseException?)
        override fun onRequestSuccess(
            webSocket: GamebaseRequest, response: GamebaseResponse?,
            exception: GamebaseException?
        ) {
            onRequestComplete(response, exception)
        }
    }

    /**
     * Receives every setGameUserData outcome, including the early error 1 and 2 results that never
     * reach the websocket.
     */
    @JvmField
    val onSetGameUserDataComplete: WebSocketCallback =
        SetGameUserDataCallback()
    /**
     * Success and failure both arrive through onRequestSuccess; a failure shows up as a non-null
     * exception.
     */
    private fun sendRequest(request: Request, callback: ResponseCallback) {
        gamebaseWebSocket.request2(request) { webSocket, response, exception ->
            callback.onRequestSuccess(
                webSocket,
                response,
                exception
            )
        }
    }

    private fun notifyGameUserDataListeners(
        taaUserLevel: Int?, gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        // A listener sees only the kinds of report whose interface it implements; one object may
        // implement several.
        val listeners = apiListeners.filterIsInstance<UserDataListener>()
        for (listener in listeners) {
            listener.reportUserData(taaUserLevel, gameUserData, gbException)
        }
    }

    /**
     * Receives every setLevelUpData outcome, including early errors.
     */
    @JvmField
    val onSetLevelUpDataComplete: WebSocketCallback =
        SetLevelUpDataCallback()

    private fun notifyLevelUpListeners(
        taaUserLevel: Int?, levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        val listeners = apiListeners.filterIsInstance<LevelUpListener>()
        for (listener in listeners) {
            listener.reportLevelUp(taaUserLevel, levelUpData, gbException)
        }
    }

    /**
     * Receives every completePurchase outcome, including early errors.
     */
    @JvmField
    val onSendPurchaseComplete: WebSocketCallback =
        SendPurchaseCallback()

    private fun notifyPurchaseListeners(
        taaUserLevel: Int?, paymentSeq: String?,
        gbException: GamebaseException?
    ) {
        val listeners = apiListeners.filterIsInstance<PaymentListener>()
        for (listener in listeners) {
            listener.reportPayment(taaUserLevel, paymentSeq, gbException)
        }
    }

    private fun notifyMessageListeners(message: String) {
        val listeners = apiListeners.filterIsInstance<MessageListener>()
        for (listener in listeners) {
            listener.onMessage(message)
        }
    }

    /**
     * Error 1 means not initialized and error 2 means no user id; either case reports through
     * onSendPurchaseComplete and skips the listeners.
     */
    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d("GamebaseAnalytics", "completePurchase called.($storeCode)")
        if (!isInitialized.get()) {
            val error = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            onSendPurchaseComplete.onRequestComplete(null, error)
            return
        }
        if (baseInfo.userId == null) {
            val error =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            onSendPurchaseComplete.onRequestComplete(null, error)
            return
        }
        // Carries the cached user data as it is now, which is null if no set call has run.
        val request = CompletePurchaseRequest(paymentSeq, gameUserData, baseInfo)
        this.sendRequest(request, object : WebSocketCallback() {
            override fun onRequestComplete(
                response: GamebaseResponse?,
                exception: GamebaseException?
            ) {
                onSendPurchaseComplete.onRequestComplete(response, exception)
                // The level is read when the reply arrives, not when the request was sent, so a
                // level-up in between is reflected.
                notifyPurchaseListeners(gameUserData?.userLevel, paymentSeq, exception)
            }
        })
    }

    private fun notifyPurchaseReceiptListeners(iapAppKey: String, storeCode: String, itemSeq: Long?,
                                               gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?,
                                               taaUserLevel: Int?, gbException: GamebaseException?) {
        val listeners = apiListeners.filterIsInstance<PurchaseListener>()
        for (listener in listeners) {
            listener.onPurchaseReceipt(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, taaUserLevel, gbException)
        }
    }

    /**
     * Early errors reach onSetGameUserDataComplete only; listeners are notified only after a
     * websocket reply.
     */
    fun setGameUserData(userData: GameUserData) {
        Logger.d("GamebaseAnalytics", "setGameUserData called.")
        if (!isInitialized.get()) {
            val error = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            onSetGameUserDataComplete.onRequestComplete(null, error)
            return
        }
        if (baseInfo.userId == null) {
            val error =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            onSetGameUserDataComplete.onRequestComplete(null, error)
            return
        }
        // Merging and building the request under one lock keeps a concurrent reset from clearing
        // the field between the two steps, so the non-null assertion holds.
        val request = synchronized(hasPreviousGameUserData) {
            mergeGameUserData(userData)
            UserMetaDataRequest(gameUserData!!, baseInfo)
        }
        this.sendRequest(request, object : WebSocketCallback() {
            override fun onRequestComplete(
                response: GamebaseResponse?,
                exception: GamebaseException?
            ) {
                onSetGameUserDataComplete.onRequestComplete(response, exception)
                // Reads the cache at reply time; it can be null by then if initialize ran again or
                // a different user logged in.
                notifyGameUserDataListeners(
                    gameUserData?.userLevel,
                    gameUserData,
                    exception
                )
            }
        })
    }

    /**
     * Follows the same error order as setGameUserData: error 1 before error 2, each ending the
     * call.
     */
    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d("GamebaseAnalytics", "setLevelUpData called.")
        if (!isInitialized.get()) {
            val error =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            onSetLevelUpDataComplete.onRequestComplete(null, error)
            return
        }
        if (baseInfo.userId == null) {
            val error =
                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            onSetLevelUpDataComplete.onRequestComplete(null, error)
            return
        }
        // Updates the cached level and builds the request under one lock, so the request always
        // includes the new level.
        val request = synchronized(hasPreviousGameUserData) {
            applyLevelUpData(levelUpData)
            LevelUpRequest(levelUpData, gameUserData!!, baseInfo)
        }
        this.sendRequest(request, object : WebSocketCallback() {
            override fun onRequestComplete(
                response: GamebaseResponse?,
                exception: GamebaseException?
            ) {
                onSetLevelUpDataComplete.onRequestComplete(response, exception)
                // The reported level comes from the cache at reply time, while levelUpData is the
                // object passed to this call.
                notifyLevelUpListeners(
                    gameUserData?.userLevel,
                    levelUpData,
                    exception
                )
            }
        })
    }

    /**
     * Receipt listeners are told about every purchase result, failures included, before any
     * completion is sent.
     */
    override fun onPurchaseResult(iapAppKey: String, storeCode: String, itemSeq: Long?,
                                  gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?,
                                  gbException: GamebaseException?) {
        notifyPurchaseReceiptListeners(iapAppKey, storeCode, itemSeq,
            gamebaseProductId, payload, purchasableReceipt, gameUserData?.userLevel, gbException)
        // Only a successful purchase with a receipt is reported as complete
        if (purchasableReceipt != null && gbException == null) {
            // Sending is skipped when the receipt is missing or an error came back.
            completePurchase(storeCode, purchasableReceipt.paymentSeq)
        }
    }

    /**
     * A receipt that is ready is completed directly, without notifying receipt listeners.
     */
    override fun onReceiptReady(storeCode: String, purchasableReceipt: PurchasableReceipt) {
        completePurchase(storeCode, purchasableReceipt.paymentSeq)
    }
}
