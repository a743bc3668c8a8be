/*
 * Connects the platform's purchase requests to a store purchase adapter and to the platform's
 * websocket server. Launching info and store code changes start the adapter once per app key and
 * store pair. Each request method that takes a callback first runs checkPurchasable, then runs in
 * a coroutine on the main dispatcher that suspends on server or adapter callbacks, and posts its
 * result object to the main looper. Purchase receipts also go to registered receipt callbacks.
 * Purchases the store reports outside a request trigger a consumable-purchase query, and the
 * latest promo entry from it is broadcast as a purchaseUpdated event.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.iap.GbIapDelegate
import app.purchase.PurchasableReceiptCallback
import app.purchase.PurchaseCallback
import arrow.core.Either
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseExceptionChecks
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.GamebaseWebSocket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.support.CoroutineLauncher
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.reportInternalLog
import com.pridalio.android.gamebase.support.SupportUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import launchinglistener.LaunchingInfoListener
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet
import product.request.GetProductsRequest
import sdk.callback.TypedCallback
import request.GetProductByIdRequest
import kotlin.coroutines.suspendCoroutine

/**
 * A shared PURCHASE_UNKNOWN_ERROR whose appended message says the websocket response was null. It
 * is built once, when the file's top-level values are first initialised.
 */
internal val responseNullException = GamebaseError.newErrorWithAppendMessage(
    "com.pridalio.android.gamebase.toastiap.GamebaseToastIap",
    GamebaseError.PURCHASE_UNKNOWN_ERROR,
    "webSocket response is null")

/**
 * Handles a store purchase broadcast. It queries the consumable purchases and forwards only the
 * newest promo purchase to every event handler.
 */
private fun onReceivedBroadcastInternal(
    gamebaseToastIap: GamebaseToastIap,
    gamebaseToastPurchasable: GamebaseToastPurchasable
) {
    // Store codes that may be queried without a cached activity
    val nonNullStoreList = listOf("GOOGLE_PLAY_STORE")
        .mapNotNull { SupportUtils.getStringValue("com.cynovio.android.iap.IapStoreCode", it, true) }

    // getStoreCode yields an empty string when no code is set, so an unset store never matches the
    // list and still needs a cached activity.
    val storeCode = gamebaseToastIap.getStoreCode()
    val lastCachedActivity = GamebaseCore.getInstance()
        .getLastCachedActivity()

    // Stores in the list go ahead even with a null activity, so requestConsumablePurchases can
    // receive null here.
    if (!nonNullStoreList.contains(storeCode) && lastCachedActivity == null) {
        reportInternalLog(
            "GamebaseToastIap.onReceivedBroadcast",
            "'lastCachedActivity' is null in NonNull store('${gamebaseToastIap.getStoreCode()}')",
            null)
        return
    }

    // The default builder configuration is used because the broadcast carries no caller settings.
    val purchasableConfiguration = PurchasableConfiguration.newBuilder()
        .build()

    // Errors that GamebaseExceptionChecks treats as ignorable and null response lists end the
    // handling silently, with no event sent.
    gamebaseToastPurchasable.requestConsumablePurchases(lastCachedActivity, storeCode, purchasableConfiguration) { responses, error ->
        if (GamebaseExceptionChecks.isIgnorable(error)) {
            return@requestConsumablePurchases
        }

        responses ?: return@requestConsumablePurchases

        // For promo purchases with purchaseTime 100 and 200, the one at 200 is sent. If there are
        // no promo entries, maxByOrNull gives null and nothing is sent.
        val latestPromoResponse = responses.filter { it.purchaseType == "Promo" }
            .maxByOrNull { it.purchaseTime }
        
        latestPromoResponse ?: return@requestConsumablePurchases

        GamebaseEventHandlerManager.notifyAllHandlers(
            GamebaseEventMessage("purchaseUpdated", latestPromoResponse.toJsonString())
        )
    }
}


/**
 * The platform's purchase module. Each request is checked (store started, user logged in), then
 * joins the platform's product data with the store's through the purchase adapter, and hands its
 * result to the caller's callback on the main thread.
 */
class GamebaseToastIap(
    private val webSocket: GamebaseWebSocket,
    private val purchasable: GamebaseToastPurchasable?
) : LaunchingInfoListener {

    /**
     * In requestItemList, ONLY_VALID keeps only the store items whose market item id the server
     * lists, and ALL keeps every store item. The type is also handed to the server and adapter
     * callbacks.
     */
    enum class RequestItemType { ONLY_VALID, ALL }

    /** A product as the platform server registers it. */
    class GamebaseProduct {
        var gamebaseProductId: String? = null
        /**
         * Key that joins a platform product to a store item. It is matched against
         * PurchasableItem.marketItemId in requestItemList and used as the store product in
         * requestPurchase.
         */
        var marketItemId: String? = null
        /**
         * Matched exactly by the itemSeq overload of requestPurchase. It defaults to 0 when the
         * JSON omits it.
         */
        var itemSeq: Long = 0
    }

    class GamebaseProductResponse {
        var product: GamebaseProduct? = null

        companion object {
            /**
             * Any exception thrown while parsing the JSON becomes a null result rather than
             * propagating.
             */
            fun parse(json: String): GamebaseProductResponse? =
                try { ValueObject.fromJson(json, GamebaseProductResponse::class.java) } catch (e: Exception) { null }
        }
    }

    class GamebaseProductListResponse {
        var products: List<GamebaseProduct>? = null
        var invalidProducts: List<GamebaseProduct>? = null

        companion object {
            /**
             * Like the single-product parse, any parsing exception yields null.
             */
            fun parse(json: String): GamebaseProductListResponse? =
                try { ValueObject.fromJson(json, GamebaseProductListResponse::class.java) } catch (e: Exception) { null }
        }
    }

    /**
     * Every result reaches callbacks through this handler, so callbacks run on the main thread
     * even when the request itself was made there.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The app key and store the adapter was last started with. */
    private var initializedWith: String? = null

    /**
     * Cached so a later store code change can restart the adapter without new launching data, and
     * so getIapId can answer. It stays null until the first onLaunchingInfoUpdate.
     */
    private var launchingInfo: LaunchingInfo? = null

    /**
     * A set, so adding the same callback twice registers it once. Copy-on-write lets notifyReceipt
     * iterate while other threads add callbacks.
     */
    private val purchaseCallbacks = CopyOnWriteArraySet<PurchaseCallback>()

    /** Adds a module that follows the purchases made (the analytics completes each one). */
    fun addPurchaseCallback(callback: PurchaseCallback) {
        purchaseCallbacks.add(callback)
    }

    private fun notifyReceipt(receipt: PurchasableReceipt?) {
        receipt ?: return
        // Only callbacks that also implement PurchasableReceiptCallback see the receipt, together
        // with the store code current at that moment. Null receipts, as on failed purchases,
        // notify no one.
        purchaseCallbacks.filterIsInstance<PurchasableReceiptCallback>().forEach { it.onPurchasableReceipt(getStoreCode(), receipt) }
    }

    init {
        // Purchases the store reports outside a launched flow (promotions) are broadcast here.
        GbIapDelegate.setPurchaseUpdatedListener { _, _, _ -> onReceivedBroadcast() }
        // A new store code starts the purchase adapter again for that store.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(object : TypedCallback {
            override fun <T> deliver(data: T) {
                if (data is GamebaseSystemInfoStoreCodeChangedResult) {
                    // With no launching info cached yet, a store code change does nothing. The
                    // adapter then starts on the first launching update.
                    launchingInfo?.let { onLaunchingInfoUpdate(it) }
                }
            }
        })
    }

    fun getStoreCode(): String = GamebaseSystemInfo.getInstance().storeCode ?: ""

    fun getIdPackage(): String = getStoreCode()

    /** The store's id in the IAP console, as launching gives it. */
    fun getIapId(storeCode: String): String? = launchingInfo?.getIapId(storeCode)

    fun onReceivedBroadcast() {
        // Without an adapter, broadcasts are dropped.
        purchasable?.let { onReceivedBroadcastInternal(this, it) }
    }

    /** Starts the purchase adapter with the IAP app key and store ids launching gives. */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Stored before the activity check, so an update that arrives with no activity can be
        // replayed later by the store code listener.
        this.launchingInfo = launchingInfo
        val activity = GamebaseCore.getInstance().lastCachedActivity ?: return
        // A missing IAP key becomes an empty string, so the key comparison below still works.
        val appKey = launchingInfo.getAppKey(LaunchingInfo.TCPRODUCT_TYPE_IAP) ?: ""
        // For app key "k1" and store "GS", the guard value is "k1GS". The same pair arriving again
        // returns early, while a new key or new store starts the adapter again.
        if (purchasable == null || initializedWith == appKey + getStoreCode()) {
            return
        }
        // Recorded before init runs, so a failed init is not retried for the same pair. Only a key
        // or store change retries it.
        initializedWith = appKey + getStoreCode()
        // Sandbox mode is chosen when appTypeCode equals the sandbox code, ignoring case. The
        // server URL comes from a system property and is null when the property is unset.
        val configuration = GamebaseToastIapConfiguration(
            activity, getStoreCode(), appKey, GamebaseSystemInfo.getInstance().zoneType,
            launchingInfo.iapIdMap, System.getProperty(IAP_SERVER_URL_PROPERTY),
            LaunchingInfo.APP_TYPE_CODE_SANDBOX.equals(launchingInfo.appTypeCode, ignoreCase = true)
        )
        // init returns a non-null value on failure. That value is only logged as a warning, and
        // callers are not told.
        purchasable.init(configuration)?.let { Logger.w(TAG, "Purchase init failed : $it") }
    }

    /** Null when purchases may go on: the adapter exists and a user is logged in. */
    private fun checkPurchasable(): GamebaseException? {
        // The adapter check comes before the login check, so a missing adapter reports
        // PURCHASE_NOT_INITIALIZED even when no user is logged in.
        if (purchasable == null) {
            return GamebaseError.newError(DOMAIN, GamebaseError.PURCHASE_NOT_INITIALIZED)
        }
        val userId = Gamebase.getUserID()
        if (userId.isNullOrEmpty()) {
            return GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
        }
        return null
    }

    private fun deliver(delivery: () -> Unit) {
        // Posting, rather than calling directly, means a callback never runs inside the request
        // call itself, even for check failures.
        mainHandler.post { delivery() }
    }

    private fun launch(tag: String, block: suspend () -> Unit) {
        // The coroutine runs on the main dispatcher. Its tag is prefixed with the class name to
        // identify the launch.
        CoroutineLauncher.launch(tag = "GamebaseToastIap.$tag", context = Dispatchers.Main) { block() }
    }

    /**
     * Suspends until GetProductsCallback resumes the continuation. The result is whatever product
     * list and error pair that callback supplies.
     */
    suspend fun requestGamebaseProductList(webSocket: GamebaseWebSocket, type: RequestItemType): Pair<List<GamebaseProduct>?, GamebaseException?> =
        suspendCoroutine { continuation ->
            val request = GetProductsRequest()
            webSocket.request(request, GetProductsCallback(type, continuation, request))
        }

    suspend fun requestGamebaseProduct(gamebaseProductId: String): Either<GamebaseException, GamebaseProduct?> =
        suspendCoroutine { continuation ->
            val request = GetProductByIdRequest(gamebaseProductId)
            // Suspends until GetProductByIdCallback resumes with either an error or a product,
            // where the product may be null.
            webSocket.request(request, GetProductByIdCallback(gamebaseProductId, continuation, request))
        }

    /**
     * The purchasable parameter shadows the constructor field. Callers pass the adapter they want
     * queried.
     */
    suspend fun requestPurchasableItemList(
        purchasable: GamebaseToastPurchasable,
        activity: Activity?,
        storeCode: String,
        type: RequestItemType
    ): Pair<List<PurchasableItem>, GamebaseException?> =
        suspendCoroutine { continuation ->
            purchasable.requestProductDetails(activity!!, storeCode, GamebaseToastIapProductDetailsResumer(type, continuation))
        }

    fun requestPurchase(activity: Activity, itemSeq: Long, callback: GamebaseDataCallback<PurchasableReceipt>) {
        // On a failed check, the error is posted and the method returns before any coroutine
        // starts.
        checkPurchasable()?.let { return deliver(PurchaseCheckErrorDelivery(callback, it)) }
        launch("requestPurchase") {
            // The list is fetched with ALL so that any registered product can be matched. If the
            // request fails or no itemSeq matches, the id is null, and putOpt then leaves the key
            // out of the JSON.
            val gamebaseProductId = requestGamebaseProductList(webSocket, RequestItemType.ALL).first?.find { it.itemSeq == itemSeq }?.gamebaseProductId
            val (receipt, exception) = suspendPurchase(purchasable!!, activity, getStoreCode(), itemSeq, JSONObject().putOpt("gamebaseProductId", gamebaseProductId))
            // Receipt callbacks are notified before the caller's own callback is queued.
            notifyReceipt(receipt)
            deliver(PurchaseReceiptDelivery(callback, receipt, exception))
        }
    }

    /** Buys the store product that the platform maps the Gamebase product id to. */
    fun requestPurchase(activity: Activity, gamebaseProductId: String, payload: String?, callback: GamebaseDataCallback<PurchasableReceipt>) {
        checkPurchasable()?.let { return deliver(PurchaseSecondCheckErrorDelivery(callback, it)) }
        launch("requestPurchase") {
            // A server error (Left) is delivered at once. A successful lookup (Right) may still
            // carry a null product, which the check below catches.
            val product = when (val result = requestGamebaseProduct(gamebaseProductId)) {
                is Either.Left -> return@launch deliver(PurchaseNewErrorDelivery(callback, result.value))
                is Either.Right -> result.value
            }
            val marketItemId = product?.marketItemId
            // A missing product or an empty market item id gives PURCHASE_NOT_EXIST_PRODUCT_ID,
            // with the requested id appended to the message.
            if (marketItemId.isNullOrEmpty()) {
                val error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, "gamebaseProductId : $gamebaseProductId")
                return@launch deliver(PurchaseNewErrorDelivery(callback, error))
            }
            // The store purchase uses the market item id and also carries the Gamebase product id
            // and the caller's payload. The extra JSON is empty.
            val (receipt, exception) = suspendPurchase(purchasable!!, activity, getStoreCode(), marketItemId, gamebaseProductId, JSONObject(), payload)
            notifyReceipt(receipt)
            deliver(PurchaseSecondReceiptDelivery(callback, receipt, exception))
        }
    }

    fun requestItemListPurchasable(activity: Activity, callback: GamebaseDataCallback<List<PurchasableItem>>) =
        requestItemList(activity, RequestItemType.ONLY_VALID, callback)

    fun requestItemListAtIAPConsole(activity: Activity, callback: GamebaseDataCallback<List<PurchasableItem>>) =
        requestItemList(activity, RequestItemType.ALL, callback)

    /**
     * The store's items, each given the Gamebase product id the platform registers for its market
     * item id; the purchasable list keeps only the items the platform lists.
     */
    private fun requestItemList(activity: Activity, type: RequestItemType, callback: GamebaseDataCallback<List<PurchasableItem>>) {
        checkPurchasable()?.let { return deliver(PurchasableCheckFailureDelivery(callback, it)) }
        launch("requestItemList") {
            // coroutineScope waits for both async jobs, so the server call and the store call run
            // at the same time but finish before delivery.
            coroutineScope {
                val serverJob = async { itemListGbServerJob(webSocket, type) }
                val iapSdkJob = async { itemListIapSdkJob(purchasable, activity, type) }
                val (products, serverException) = serverJob.await()
                val (items, iapSdkException) = iapSdkJob.await()
                // When both jobs fail, the server error is the one reported.
                val exception = serverException ?: iapSdkException
                if (exception != null) {
                    return@coroutineScope deliver(PurchasableServerFailureDelivery(callback, exception))
                }
                // For server products m1→g1 and store items m1 and m2, ONLY_VALID yields [m1 with
                // g1], and ALL yields [m1 with g1, m2 with no id]. If two products share a market
                // item id, the later one wins.
                val productIds = products.orEmpty().associate { it.marketItemId to it.gamebaseProductId }
                val listed = items.orEmpty().filter { type == RequestItemType.ALL || it.marketItemId in productIds }
                // This mutates the store's item objects in place, setting a null id on items the
                // server does not list.
                listed.forEach { it.gamebaseProductId = productIds[it.marketItemId] }
                deliver(ItemListDeliverProducts(callback, listed))
            }
        }
    }

    fun requestActivatedPurchases(activity: Activity, configuration: PurchasableConfiguration, callback: GamebaseDataCallback<List<PurchasableReceipt>>) {
        // On a failed check, the delivery carries a null list and the check error.
        checkPurchasable()?.let { return deliver(ActivatedPurchasesDelivery(callback, null, it)) }
        launch("requestActivatedPurchases") {
            val (receipts, exception) = suspendCoroutine { continuation ->
                purchasable!!.requestActivatedPurchases(activity, getStoreCode(), configuration, ActivatedPurchasesCompletion(continuation))
            }
            deliver(ActivatedPurchasesDelivery(callback, receipts, exception))
        }
    }

    fun requestItemListOfNotConsumed(activity: Activity, configuration: PurchasableConfiguration, callback: GamebaseDataCallback<List<PurchasableReceipt>>) {
        checkPurchasable()?.let { return deliver(NotConsumedDelivery(callback, null, it)) }
        launch("requestItemListOfNotConsumed") {
            // The receipts and the error come straight from the adapter's consumable-purchase
            // query.
            val (receipts, exception) = requestNotConsumed(activity, configuration)
            deliver(NotConsumedDelivery(callback, receipts, exception))
        }
    }

    /**
     * Shared by requestItemListOfNotConsumed and requestRetryTransaction. The caller must have
     * passed checkPurchasable, or the !! fails.
     */
    private suspend fun requestNotConsumed(activity: Activity, configuration: PurchasableConfiguration) =
        suspendCoroutine { continuation ->
            purchasable!!.requestConsumablePurchases(activity, getStoreCode(), configuration, NotConsumedCompletion(continuation))
        }

    fun requestSubscriptionsStatus(activity: Activity, configuration: PurchasableConfiguration, callback: GamebaseDataCallback<List<PurchasableSubscriptionStatus>>) {
        checkPurchasable()?.let { return deliver(SubscriptionStatusesDelivery(callback, null, it)) }
        launch("requestSubscriptionsStatus") {
            val (statuses, exception) = suspendCoroutine { continuation ->
                purchasable!!.requestSubscriptionsStatus(activity, getStoreCode(), configuration, GamebaseToastIapSubscriptionsStatusResumer(continuation))
            }
            // Statuses and error are passed through from the adapter without any filtering.
            deliver(SubscriptionStatusesDelivery(callback, statuses, exception))
        }
    }

    /**
     * The store retries its pending transactions when its unconsumed purchases are queried; the
     * result then lists nothing left to retry.
     */
    fun requestRetryTransaction(activity: Activity, callback: GamebaseDataCallback<PurchasableRetryTransactionResult>) {
        checkPurchasable()?.let { return deliver(RetryErrorDelivery(callback, it)) }
        launch("requestRetryTransaction") {
            // Uses the default configuration and discards the receipts. Only the error decides
            // which delivery is sent.
            val (_, exception) = requestNotConsumed(activity, PurchasableConfiguration.newBuilder().build())
            deliver(if (exception != null) RetryErrorDelivery(callback, exception) else RetryEmptyResultDelivery(callback))
        }
    }

    private companion object {
        const val TAG = "GamebaseToastIap"
        /**
         * Error domain attached to every error this class creates.
         */
        const val DOMAIN = "com.pridalio.android.gamebase.toastiap.GamebaseToastIap"
        /** Points the store's payment API at another address while launching is in sandbox. */
        const val IAP_SERVER_URL_PROPERTY = "gamebase.iap.serverUrl"
    }
}
