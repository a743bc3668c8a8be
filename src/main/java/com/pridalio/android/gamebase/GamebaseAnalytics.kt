/*
 * Sends a game's user data, level-ups and purchase completions to the server over a shared web
 * socket, then passes each result to the registered analytics callbacks. initialize must run
 * before any public request. Until it has run, or while baseInfo has no userId, a request reports
 * NOT_INITIALIZED or NOT_LOGGED_IN to its completion field and sends nothing. baseInfo carries the
 * app identity plus the user id, token and IdP codes that onAuthTokenUpdate keeps current.
 * gameUserData accumulates what setGameUserData and setLevelUpData send, and it is guarded by the
 * hasPreviousGameUserData flag and its lock. Purchase events that arrive through the listener
 * interfaces are forwarded to callbacks and, when a receipt came without error, completed with the
 * server.
 */
package com.pridalio.android.gamebase

import analytics.BaseInfo
import analytics.CompletePurchaseRequest
import analytics.LevelUpRequest
import analytics.UserDataRequest
import analytics.callback.AnalyticsCallback
import analytics.callback.AuthChangeCallback
import analytics.callback.LevelUpCallback
import analytics.callback.PaymentCallback
import analytics.callback.PurchaseRequestCallback
import analytics.callback.UserDataCallback
import app.contracts.LifecycleListener
import app.purchase.PurchasableReceiptCallback
import app.purchase.PurchaseResultListener
import app.purchase.client.SocketClient
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.websocket2.WebSocketResponse
import module.AbstractGamebaseModule
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * For each server reply, the matching public completion field is called first, then every
 * registered callback of the matching AnalyticsCallback subtype.
 */
internal class GamebaseAnalytics(private val gamebaseWebSocket: GamebaseWebSocket) : AbstractGamebaseModule(),
    LifecycleListener, PurchaseResultListener, PurchasableReceiptCallback {
    /**
     * Set to true by the first initialize and never set back to false. Each public request checks
     * it first, and so does onAuthTokenUpdate.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Copy-on-write set: adding or removing a callback while a notify loop runs does not disturb
     * the loop, and one callback object is held only once.
     */
    private val apiListeners = CopyOnWriteArraySet<AnalyticsCallback>()
    /**
     * Declared lateinit, so reading it before initialize throws. The requests and
     * onAuthTokenUpdate check isInitialized before touching it.
     */
    private lateinit var baseInfo: BaseInfo
    /**
     * True only once gameUserData has been filled by a merge. The flag and gameUserData are reset
     * together while holding this object's monitor, which also serves as the lock around every
     * merge.
     */
    private val hasPreviousGameUserData = AtomicBoolean(false)
    /**
     * The accumulated user data sent with each request. It is null until the first merge, and null
     * again after a change of user or a repeated initialize.
     */
    private var gameUserData: GameUserData? = null
    /**
     * The first call after a reset stores the given object itself, and later calls merge into it.
     * Because the flag is only true after that store, the not-null assertion holds on the second
     * path. Callers hold the flag's lock.
     */
    private fun mergeGameUserData(newGameUserData: GameUserData) {
        // This update game user data includes previous game user data.
        if (!hasPreviousGameUserData.getAndSet(true)) {
            gameUserData = newGameUserData
            return
        }

        gameUserData!!.mergeWith(newGameUserData)
    }

    /**
     * Follows the same flag rule as mergeGameUserData. With no earlier data it starts a new
     * GameUserData from the level alone; otherwise it replaces only the level of the stored data.
     */
    private fun mergeLevelUpData(data: LevelUpData) {
        // This update game user data includes previous game user data.
        if (!hasPreviousGameUserData.getAndSet(true)) {
            gameUserData = GameUserData(data.userLevel)
            return
        }

        gameUserData!!.userLevel = data.userLevel
    }

    /**
     * Adapts the socket's lambda callback to the given ResponseCallback, passing all three
     * arguments through unchanged.
     */
    private fun sendRequest(
        request: WebSocketRequest,
        callback: com.pridalio.android.gamebase.websocket2.ResponseCallback
    ) {
        gamebaseWebSocket.request(request) { webSocket, response, exception ->
            callback.onResponse(webSocket, response, exception)
        }
    }

    /**
     * Each notify method calls only the callbacks that implement its own subtype. A callback that
     * implements several subtypes receives each kind of event.
     */
    private fun notifyUserData(userLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
        for (result in apiListeners.filterIsInstance<UserDataCallback>()) {
            result.onUserData(userLevel, gameUserData, gbException)
        }
    }

    private fun notifyLevelUp(userLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        for (result in apiListeners.filterIsInstance<LevelUpCallback>()) {
            result.onLevelUp(userLevel, levelUpData, gbException)
        }
    }

    private fun notifyPaymentResult(userLevel: Int?, reason: String, gbException: GamebaseException?) {
        for (result in
        apiListeners.filterIsInstance<PaymentCallback>()) {
            result.onPaymentResult(userLevel, reason, gbException)
        }
    }

    private fun notifyAuthChange(message: String) {
        for (result in apiListeners.filterIsInstance<AuthChangeCallback>()) {
            result.onAuthChange(message)
        }
    }

    private fun notifyPurchaseRequest(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        gbException: GamebaseException?
    ) {
        for (result in
        apiListeners.filterIsInstance<PurchaseRequestCallback>()) {
            result.onPurchaseRequest(iapAppKey, storeCode, itemSeq, gamebaseProductId, payload, purchasableReceipt, userLevel, gbException)
        }
    }

    /**
     * Both early exits report only to onSendPurchaseComplete. PaymentCallback listeners hear
     * nothing until the server replies or the transport fails, and they receive paymentSeq as the
     * reason string.
     */
    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d(TAG, "completePurchase called.($storeCode)")
        if (!isInitialized.get()) {
            // Not initialized yet.
            val gbException = GamebaseError.newError(
                DOMAIN,
                GamebaseError.NOT_INITIALIZED
            )
            onSendPurchaseComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        if (baseInfo.userId == null) {
            // No user id known yet.
            val gbException = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            onSendPurchaseComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        // gameUserData is read here outside the lock, so the request carries whatever is stored at
        // this moment, including null when nothing has been merged yet.
        sendRequest(
            CompletePurchaseRequest(paymentSeq, gameUserData, baseInfo),
            object : ResponseCallback() {
                public override fun handleResponse(
                    response: WebSocketResponse?,
                    gbException: GamebaseException?
                ) {
                    onSendPurchaseComplete.handleResponse(
                        response,
                        gbException
                    )
                    notifyPaymentResult(
                        gameUserData?.userLevel,
                        paymentSeq,
                        gbException
                    )
                }
            })
    }

    fun addAnalyticsCallback(listener: AnalyticsCallback) {
        apiListeners.add(listener)
    }

    fun clearAnalyticsCallbacks() {
        apiListeners.clear()
    }

    fun setGameUserData(userData: GameUserData) {
        Logger.d(TAG, "setGameUserData called.")
        if (!isInitialized.get()) {
            // Not initialized yet.
            val gbException = GamebaseError.newError(
                DOMAIN,
                GamebaseError.NOT_INITIALIZED
            )
            onSetGameUserDataComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        if (baseInfo.userId == null) {
            // No user id known yet.
            val gbException = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            onSetGameUserDataComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        // The merge and the read of the merged object happen under one lock. This way a reset from
        // onAuthTokenUpdate or initialize cannot clear the field between the two steps.
        val mergedUserData = synchronized(hasPreviousGameUserData) {
            mergeGameUserData(userData)
            gameUserData!!
        }
        sendRequest(
            UserDataRequest(mergedUserData, baseInfo),
            object : ResponseCallback() {
                public override fun handleResponse(
                    response: WebSocketResponse?,
                    gbException: GamebaseException?
                ) {
                    onSetGameUserDataComplete.handleResponse(
                        response,
                        gbException
                    )
                    // Listeners get the data stored at reply time, which can differ from what was
                    // sent if another update or a reset ran in between.
                    notifyUserData(
                        gameUserData?.userLevel,
                        gameUserData,
                        gbException
                    )
                }
            })
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d(TAG, "setLevelUpData called.")
        if (!isInitialized.get()) {
            // Not initialized yet.
            val gbException = GamebaseError.newError(
                DOMAIN,
                GamebaseError.NOT_INITIALIZED
            )
            onSetLevelUpDataComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        if (baseInfo.userId == null) {
            // No user id known yet.
            val gbException = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            onSetLevelUpDataComplete.handleResponse(
                null,
                gbException
            )
            return
        }
        // Uses the same lock as setGameUserData, so a level-up either starts fresh data or updates
        // the level of the data already stored.
        val mergedUserData = synchronized(hasPreviousGameUserData) {
            mergeLevelUpData(levelUpData)
            gameUserData!!
        }
        sendRequest(
            LevelUpRequest(levelUpData, mergedUserData, baseInfo),
            object : ResponseCallback() {
                public override fun handleResponse(
                    response: WebSocketResponse?,
                    gbException: GamebaseException?
                ) {
                    onSetLevelUpDataComplete.handleResponse(
                        response,
                        gbException
                    )
                    // Listeners get the levelUpData argument as given, but the level is read from
                    // the stored data at reply time.
                    notifyLevelUp(
                        gameUserData?.userLevel,
                        levelUpData,
                        gbException
                    )
                }
            })
    }

    fun removeAnalyticsCallback(listener: AnalyticsCallback) {
        apiListeners.remove(listener)
    }

    /**
     * Does nothing before initialize. When a previous user id is known and the token belongs to
     * another user, the stored game data is dropped and AuthChangeCallback listeners receive "new
     * != old". A first login from an empty id sends no notice. In every case the four identity
     * fields are then overwritten.
     */
    public override fun onAuthTokenUpdate(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        if (!isInitialized.get()) {
            return
        }

        // 식별값 변경 알림날림.
        if (!baseInfo.userId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
            synchronized(hasPreviousGameUserData) {
                gameUserData = null
                hasPreviousGameUserData.set(false)
            }
            notifyAuthChange(authToken.userId + " != " + baseInfo.userId)
        }

        baseInfo.userId = authToken.userId
        baseInfo.accessToken = authToken.accessToken
        baseInfo.idPCode = idPCode
        baseInfo.thirdIdPCode = thirdIdPCode
    }

    /**
     * Every purchase result reaches PurchaseRequestCallback listeners, errors included. Only a
     * result with a receipt and no error goes on to completePurchase, which still applies its own
     * initialization and login checks.
     */
    override fun onPurchaseResult(
        iapAppKey: String,
        storeCode: String,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        purchasableReceipt: PurchasableReceipt?,
        gbException: GamebaseException?
    ) {
        notifyPurchaseRequest(
            iapAppKey,
            storeCode,
            itemSeq,
            gamebaseProductId,
            payload,
            purchasableReceipt,
            gameUserData?.userLevel,
            gbException
        )
        if (purchasableReceipt != null && gbException == null) {
            completePurchase(storeCode, purchasableReceipt.paymentSeq)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Do nothing!!!!
    }

    /**
     * Completes the receipt directly, without notifying PurchaseRequestCallback listeners.
     */
    override fun onPurchasableReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt) {
        completePurchase(storeCode, purchasableReceipt.paymentSeq)
    }

    /**
     * Returns the stored object itself. setLevelUpData may later change its userLevel in place,
     * while a reset replaces the field rather than changing this object.
     */
    fun currentGameUserData(): GameUserData? {
        return gameUserData
    }

    /**
     * appId, appVersion and serverApiVersion form the BaseInfo, and the user's identity is added
     * later by onAuthTokenUpdate.
     */
    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val serverApiVersion = configuration.serverApiVersion
        // A repeated call keeps the flag true but replaces baseInfo, along with any user id and
        // token stored on it, and drops the stored game user data.
        if (!isInitialized.compareAndSet(false, true)) {
            Logger.d(TAG, "GamebaseAnalytics was already initialized. Initialize again.")
            synchronized(hasPreviousGameUserData) {
                gameUserData = null
                hasPreviousGameUserData.set(false)
            }
        }
        baseInfo =
            BaseInfo(appId, appVersion, serverApiVersion)
    }

    @JvmField
    val onSetGameUserDataComplete: ResponseCallback = object : ResponseCallback() {
        public override fun handleResponse(
            response: WebSocketResponse?,
            ex: GamebaseException?
        ) {
            // Do nothing.
        }
    }
    @JvmField
    val onSetLevelUpDataComplete: ResponseCallback = object : ResponseCallback() {
        public override fun handleResponse(
            response: WebSocketResponse?,
            ex: GamebaseException?
        ) {
            // Do nothing.
        }
    }
    @JvmField
    val onSendPurchaseComplete: ResponseCallback = object : ResponseCallback() {
        public override fun handleResponse(
            response: WebSocketResponse?,
            ex: GamebaseException?
        ) {
            // Do nothing.
        }
    }

    /**
     * Reduces the socket callback to a two-argument form by dropping the SocketClient.
     */
    internal abstract class ResponseCallback : com.pridalio.android.gamebase.websocket2.ResponseCallback {
        public override fun onResponse(
            webSocket: SocketClient,
            response: WebSocketResponse?,
            exception: GamebaseException?
        ) {
            handleResponse(response, exception)
        }

        internal abstract fun handleResponse(
            response: WebSocketResponse?,
            exception: GamebaseException?
        )
    }

    /**
     * Logs one warning pair for a transport exception and another for a reply that arrived but was
     * not successful. Both pairs can be logged for the same call.
     */
    internal class SetGameUserDataCallback : GamebaseAnalytics.ResponseCallback() {
        override fun handleResponse(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            if (gamebaseException != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", gamebaseException.toString())
            }
            if (response != null && !response.isSuccess) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    /**
     * Runs the same two checks as SetGameUserDataCallback, placed in its own method that
     * handleResponse delegates to.
     */
    internal class SetLevelUpDataCallback : GamebaseAnalytics.ResponseCallback() {
        override fun handleResponse(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            logSetLevelUpFailure(response, gamebaseException)
        }

        fun logSetLevelUpFailure(response: WebSocketResponse?, gamebaseException: GamebaseException?) {
            if (gamebaseException != null) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", gamebaseException.toString())
            }
            if (response != null && !response.isSuccess) {
                Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
                Logger.w("GamebaseAnalytics", response.resultMessage)
            }
        }
    }

    companion object {
        private const val TAG = "GamebaseAnalytics"
        /**
         * Error domain passed to every GamebaseError created in this class.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseAnalytics"
    }
}
