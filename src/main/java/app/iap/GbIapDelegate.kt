package app.iap

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.cynovio.android.iap.mobill.ApiUrlConfig
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.purchase.toastiap.callback.IapModuleRegistry
import com.pridalio.android.gamebase.purchase.toastiap.callback.ProductDetailsListener
import com.pridalio.android.gamebase.purchase.toastiap.callback.PurchaseCallback
import com.pridalio.android.gamebase.purchase.toastiap.callback.PurchaseListCallback
import com.pridalio.android.gamebase.purchase.toastiap.callback.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.toastiap.callback.PurchaseResultsCallback
import com.pridalio.android.gamebase.purchase.toastiap.callback.Store
import com.pridalio.android.gamebase.purchase.toastiap.callback.SubscriptionStatusCallback
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import purchase.PurchaseParams
import purchase.PurchaseResult
import app.util.ThreadUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal object GbIapDelegate {
    /**
     * The getter locks on this object; the private setter is only called from the synchronized
     * initialize, so reads never see a half-finished initialization.
     */
    @get:Synchronized
    var isInitialized: Boolean = false
        private set
    private var sContainer: IapModuleRegistry? = null
    private var sPurchaseUpdatedListener: PurchaseResultListener? = null
    /**
     * The launched listener, store code and product id describe the single pending
     * launchPurchaseFlow and are read and written together under sPurchaseInProcessLock.
     */
    private var sLaunchedPurchaseResponseListener: PurchaseCallback? = null
    private var sLaunchedStoreCode: String? = null
    private var sLaunchedProductId: String? = null

    /**
     * True from a successful launchPurchaseFlow until its matching result is delivered in
     * onPurchaseUpdated.
     */
    private val sPurchaseProcessing = AtomicBoolean()
    private val sPurchaseInProcessLock = Any()

    /**
     * Listener attached to every store module; the results it receives are routed by [onPurchaseUpdated].
     */
    @VisibleForTesting
    internal val sInternalPurchasesUpdatedListener = PurchaseResultsCallback { storeCode, purchaseResultList ->
        onPurchaseUpdated(storeCode, purchaseResultList)
    }


    /**
     * Attaches the purchases-updated listener to each module of the container and starts it.
     *
     * @param container The container to be operated on.
     */
    private fun attachListenerAndStart(container: IapModuleRegistry) {
        for (store in container.all) {
            // The listener is attached before the module starts, so results the module reports as
            // soon as it starts still reach onPurchaseUpdated.
            store.setPurchasesUpdatedListener(sInternalPurchasesUpdatedListener)
            store.initialize()
        }
    }

    /**
     * Returns the index of the first finished purchase (bought, cancelled or failed, not pending).
     *
     * @param purchaseResults A list of [PurchaseResult] objects to search.
     * @return The index of the first finished purchase, or -1 if none is finished.
     */
    private fun indexOfFinished(purchaseResults: List<PurchaseResult>): Int {
        purchaseResults.forEachIndexed { index, purchase ->
            if (purchase.isFinished) {
                return index
            }
        }

        return -1
    }

    /**
     * Returns the index of the first purchase whose receipt matches the given product ID.
     *
     * @param purchaseResults A list of [PurchaseResult] objects to search.
     * @param productId The product ID to retrieve the index.
     * @return The index of the first purchase with the given product ID, or -1 if no product is found.
     */
    private fun indexOfProductId(purchaseResults: List<PurchaseResult>, productId: String): Int {
        purchaseResults.forEachIndexed { index, purchase ->
            if (purchase.hasReceipt() && purchase.receipt?.marketItemId.equals(productId, true)
            ) {
                return index
            }
        }

        return -1
    }

    /**
     * Returns the store handler for the given store code.
     *
     * @param storeCode The store code to get the corresponding handler.
     * @return The store handler for the given store code.
     */
    @Synchronized
    private fun getStoreHandler(storeCode: String): Store {
        // Throws IllegalStateException while initialize has not yet set a container.
        checkNotNull(sContainer) {
            "The in-app purchase service is not valid. You must activate the service by calling IapDelegate.initialize()."
        }

        return sContainer!!.getModule(storeCode)
    }

    /**
     * Disposes the stores of the container.
     *
     * @param container The container to be disposed.
     */
    @Throws(InterruptedException::class)
    private fun disposeContainer(container: IapModuleRegistry) {
        runOnMainThread(Runnable {
            disposeAll(container)
        })
    }

    /**
     * Runs the runnable on the main thread and waits until it has finished.
     */
    @Throws(InterruptedException::class)
    private fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable runs directly; posting it and then waiting there would
        // block the thread that has to run it.
        if (ThreadUtils.isMainThread().not()) {
            val lock = ReentrantLock()
            val condition = lock.newCondition()

            // The lock is taken before posting, and await releases it. The posted task therefore
            // cannot signal until this thread is waiting, so the signal is never lost.
            lock.withLock {
                ThreadUtils.runOnMainThread {
                    runAndSignal(lock, runnable, condition)
                }

                condition.await()
            }
        } else {
            runnable.run()
        }
    }

    /**
     * Calls the purchases update listeners.
     *
     * @param purchaseResults The purchase results list to notify listeners.
     */
    @Synchronized
    private fun notifyPurchasesUpdated(storeCode: String, purchaseResults: List<PurchaseResult>) {
        if (sPurchaseUpdatedListener != null) {
            // Each result is delivered in its own call.
            for (i in purchaseResults.indices) {
                sPurchaseUpdatedListener?.onPurchaseResult(storeCode, purchaseResults[i].result, purchaseResults[i].receipt)
            }
        }
    }

    private fun runAndSignal(
        lock: ReentrantLock,
        runnable: Runnable,
        condition: Condition
    ) {
        lock.withLock {
            runnable.run()
            condition.signal()
        }
    }

    /**
     * Disposes the stores of the container.
     *
     * @param container The container to be disposed.
     */
    private fun disposeAll(container: IapModuleRegistry) {
        container.all.forEach { module ->
            module.dispose()
        }
    }

    /**
     * Hands the result matching the launched purchase to its listener
     * and passes the remaining results to the purchase-updated listener.
     *
     * @param purchaseResultList A list of [PurchaseResult] objects.
     */
    private fun onPurchaseUpdated(
        storeCode: String,
        purchaseResultList: List<PurchaseResult>
    ) {
        // This copy keeps the same order as the input list, so an index found in
        // purchaseResultList can be removed from it.
        val mutablePurchaseResultList = purchaseResultList.toMutableList()

        var purchaseIndex = -1
        // Results are only matched when they come from the store of the pending launch. Results
        // from other stores all go to the purchase-updated listener.
        if (storeCode.equals(sLaunchedStoreCode, true)) {
            purchaseIndex = indexOfFinished(purchaseResultList)
            // A finished result takes priority; the product id is a fallback. For example, with
            // [pending X, cancelled Y] for the launched store, index 1 (Y) goes to the launch
            // listener.
            if (purchaseIndex == -1 && sLaunchedProductId != null) {
                purchaseIndex = indexOfProductId(purchaseResultList, sLaunchedProductId!!)
            }
        }

        if (purchaseIndex != -1) {
            val foundPurchase = purchaseResultList[purchaseIndex]
            // Launch state is cleared and sPurchaseProcessing is released only when a launch
            // listener was waiting, so one launch is completed at most once.
            synchronized(sPurchaseInProcessLock) {
                if (sLaunchedPurchaseResponseListener != null) {
                    sLaunchedPurchaseResponseListener!!.onPurchaseResult(
                        storeCode,
                        foundPurchase.result,
                        foundPurchase.receipt
                    )
                    sLaunchedProductId = null
                    sLaunchedStoreCode = null
                    sLaunchedPurchaseResponseListener = null
                    sPurchaseProcessing.set(false)
                }
            }
            // The matched result is removed even if no launch listener was waiting, so it is never
            // sent to the purchase-updated listener as well.
            mutablePurchaseResultList.removeAt(purchaseIndex)
        }

        // The purchase-updated listener is not called with an empty list. In the example above,
        // only X is passed on here.
        if (mutablePurchaseResultList.isNotEmpty()) {
            notifyPurchasesUpdated(
                storeCode,
                mutablePurchaseResultList
            )
        }
    }

    /**
     * Starts the container.
     *
     * @param container The container to be started.
     */
    @Throws(InterruptedException::class)
    private fun startContainer(container: IapModuleRegistry) {
        runOnMainThread(Runnable {
            attachListenerAndStart(container)
        })
    }

    /**
     * Forwards the purchasable configuration to the store handler for the given store code.
     *
     * @param activity The activity context, if applicable. May be null.
     * @param storeCode The identifier for the store to use.
     * @param configuration The configuration specifying the purchasable item.
     * @param listener The listener to receive the asynchronous result.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun purchaseItem(
        activity: Activity?,
        storeCode: String,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        getStoreHandler(storeCode).queryProducts(activity, configuration, listener)
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryProducts(
        activity: Activity?,
        storeCode: String,
        listener: ProductDetailsListener
    ) {
        getStoreHandler(storeCode).queryPurchases(activity, listener)
    }

    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(
        activity: Activity?,
        storeCode: String,
        listener: SubscriptionStatusCallback
    ) {
        // Expired subscriptions are excluded by default.
        this.queryPurchases(activity, storeCode, false, listener)
    }

    /**
     * Initiates the in-app purchase flow for a specific product.
     *
     * @param activity The activity context required for the purchase flow.
     * @param storeCode The identifier of the store (e.g., Google Play).
     * @param params The parameters for the purchase, including the product id.
     * @param listener The listener to receive the result of the purchase flow.
     */
    @Throws(GbIapInProgressException::class, GbIapServiceNotInitException::class)
    fun launchPurchaseFlow(
        activity: Activity,
        storeCode: String,
        params: PurchaseParams,
        listener: PurchaseCallback
    ) {
        // Only one launch may be pending; a second call throws until the first result arrives.
        if (sPurchaseProcessing.compareAndSet(false, true).not()) {
            throw GbIapInProgressException("User already processing the purchase order.")
        }

        // Launch state is recorded before the store handler is called, so a result reported during
        // that call can still be matched.
        synchronized(sPurchaseInProcessLock) {
            sLaunchedPurchaseResponseListener = listener
            sLaunchedStoreCode = storeCode
            sLaunchedProductId = params.productId
        }

        getStoreHandler(storeCode).purchase(activity, params)
    }

    /**
     * Forwards the query to the store handler for the given store code.
     *
     * @param activity The activity context, if applicable. May be null.
     * @param storeCode The identifier of the store (e.g., Google Play).
     * @param listener The listener to receive the query result.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun queryPurchases(
        activity: Activity?,
        storeCode: String,
        includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusCallback
    ) {
        val handler = getStoreHandler(storeCode)
        handler.querySubscriptions(activity, includeExpiredSubscriptions, listener)
    }

    /**
     * Initializes the IAP module with the provided configuration.
     *
     * @param configuration The configuration object containing setup information for the IAP module.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun initialize(configuration: GamebaseToastIapConfiguration) {
        // Any previous container is disposed on the main thread before it is replaced. An
        // interruption is only printed, and initialization continues.
        sContainer?.also { container ->
            try {
                disposeContainer(container)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        // The URL is forced only when a server URL is given and sandbox launch is requested.
        if (shouldForceServerUrl(configuration)) {
            try {
                ApiUrlConfig.setApiUrl(configuration.serverUrl)
            } catch (e: Exception) {
                val exception = GamebaseException(
                    "com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapDelegate",
                    -1,
                    "Exception when calling MobillConfig.setForcedUrl(\"" + configuration.serverUrl + "\")",
                    e
                )
                // A failure to force the URL is logged and does not stop initialization.
                reportError(
                    "MobillConfig.setForcedUrl",
                    exception.message,
                    exception
                )
            }
        }

        IapModuleRegistry.build(configuration).also { container ->
            sContainer = container

            // This waits for the main thread while holding this object's monitor.
            startContainer(container)
        }

        // If startContainer throws InterruptedException, this line is skipped and the flag keeps
        // its previous value.
        isInitialized = true
    }

    /**
     * Sets a callback to be notified when a purchase is updated.
     *
     * @param listener The listener to receive purchase updates, or null to remove the current listener.
     */
    @Synchronized
    fun setPurchaseUpdatedListener(listener: PurchaseResultListener?) {
        sPurchaseUpdatedListener = listener
    }

    /**
     * Forwards the purchasable configuration to the store handler for the given store code.
     *
     * @param activity The activity context, if applicable. May be null.
     * @param storeCode The identifier for the store to use.
     * @param configuration The configuration specifying the purchasable item.
     * @param listener The listener to receive the asynchronous result.
     */
    @Throws(GbIapServiceNotInitException::class)
    fun consumePurchasableItem(
        activity: Activity?,
        storeCode: String,
        configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        getStoreHandler(storeCode).queryProductDetails(activity, configuration, listener)
    }

    /**
     * 인앱 결제 테스트를 위한 샌드박스 서버 체크.
     */
    @VisibleForTesting
    fun shouldForceServerUrl(configuration: GamebaseToastIapConfiguration): Boolean {
        // Both a non-empty URL and the sandbox flag are required.
        return (configuration.serverUrl.isNullOrEmpty().not() && configuration.isLaunchingSandbox)
    }
}
