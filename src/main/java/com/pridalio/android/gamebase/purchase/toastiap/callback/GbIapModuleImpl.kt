/*
 * Adapts the in-app purchase service to the Store interface: initialize() builds a single
 * ToastIapFacade from the app key, store code and service zone and registers a listener created in
 * the constructor. Every query or purchase that reaches the service goes through getService(),
 * which throws until initialize() has run and refreshes the user id on each call. Each query wraps
 * the caller's callback, turns successful raw results into Purchasable receipt, item or status
 * lists, skips entries the converters return null for, and passes them on with the store code.
 * Purchase outcomes arrive later through the constructor-built listener, which forwards them to
 * the callback last stored by setPurchasesUpdatedListener.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import app.iap.createInvalidRequestError
import app.iap.createUnsupportedError
import app.util.Preconditions
import app.util.ThreadUtils
import gamebase.adapter.toastiap.ErrorFactory
import gamebase.adapter.toastiap.InstallListener
import gamebase.adapter.toastiap.promptInstall
import com.cynovio.android.CynoVio
import com.cynovio.android.iap.IapConfiguration
import com.cynovio.android.iap.IapLog
import com.cynovio.android.iap.IapResult
import com.cynovio.android.iap.IapClient
import com.cynovio.android.iap.IapServiceBase
import com.cynovio.android.iap.IapServices
import com.cynovio.android.iap.PurchaseFlowParams
import com.cynovio.android.iap.QueryPurchasesParams
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import purchase.PurchaseParams
import purchase.PurchaseResult

/**
 * [Store] implementation backed by the in-app purchase service.
 */
class GbIapModuleImpl(
    context: Context,
    appKey: String,
    storeCode: String,
    serviceZone: String
) :
    Store {
    /**
     * In-app product store code.
     */
    override val storeCode: String
    /**
     * Service zone. Specifies which servers among <I>real</I>, <I>alpha</I> and <I>beta</I> to connect to.
     */
    val serviceZone: String
    /**
     * App key of the in-app purchase service.
     */
    val appKey: String
    /**
     * Only this application-level context is kept and used to build the service configuration; the
     * Context passed to the constructor is not stored.
     */
    private val applicationContext: Context
    /**
     * Null before initialize() and again after dispose(). getService() throws while it is null,
     * and initialize() refuses to run while it is not.
     */
    private var service: ToastIapFacade? = null
    /**
     * Only initialize() assigns this, and isInitialized() reports it.
     */
    private var initialized = false
    /**
     * Activity from the most recent purchase() call. The update listener shows the install prompt
     * on it, skipping the prompt if it is null or finishing.
     */
    private var launchPurchaseActivity: Activity? = null
    /**
     * Null until a caller sets it and again after dispose(); while null, converted purchase
     * results are built and then dropped.
     */
    private var purchasesUpdatedListener: PurchaseResultsCallback? = null
    /**
     * Created once in init and handed to the service configuration in initialize(), so it must
     * exist before initialize() runs.
     */
    private val internalPurchasesUpdatedListener: IapServiceBase.PurchasesUpdatedListener

    init {
        applicationContext = context.applicationContext
        this.storeCode = storeCode
        this.appKey = appKey
        this.serviceZone = serviceZone
        // Each incoming result yields exactly one PurchaseResult, in the same order, with a
        // receipt only when the result succeeded and carries a purchase. For example, three
        // results where the second failed give three entries, and the second has a null receipt.
        internalPurchasesUpdatedListener = IapServiceBase.PurchasesUpdatedListener { results ->
            val purchaseResults: ArrayList<PurchaseResult> = ArrayList()
            // The flag is gathered over the whole batch, so several results with code 302 still
            // lead to at most one install prompt.
            var needInstallOneStoreService = false
            for (result in results) {
                var purchasableReceipt: PurchasableReceipt? = null
                val purchase = result.purchase
                if (result.isSuccess && purchase != null) {
                    purchasableReceipt = toPurchasableReceipt(purchase)
                }
                purchaseResults.add(PurchaseResult(result, purchasableReceipt))
                // 302: the ONE store service has to be installed
                if (result.code == 302) {
                    needInstallOneStoreService = true
                }
            }
            // Only the "ONESTORE" store code triggers the prompt; other stores just pass the
            // results on.
            if ("ONESTORE" == storeCode && needInstallOneStoreService) {
                val activity = launchPurchaseActivity
                if (activity != null && !activity.isFinishing) {
                    promptInstall(activity, InstallListener { result: ErrorFactory ->
                        IapLog.info(TAG, "Install Result : " + result.message)
                    })
                }
            }
            purchasesUpdatedListener?.onPurchaseResults(storeCode, purchaseResults)
        }
    }

    /**
     * An activity is required for every store except "GG", compared without case. For example, a
     * null activity gives false for "gg" and true for "ONESTORE".
     */
    private fun isActivityMissing(activity: Activity?): Boolean {
        return activity == null && !"GG".equals(storeCode, true)
    }

    /**
     * Only the exact lowercase strings "beta" and "alpha" match. Any other text, including "Beta"
     * with different case, falls back to REAL.
     */
    private fun toServiceZone(serviceZone: String): com.cynovio.android.ServiceZone {
        return when (serviceZone) {
            "beta" -> com.cynovio.android.ServiceZone.BETA
            "alpha" -> com.cynovio.android.ServiceZone.ALPHA
            else -> com.cynovio.android.ServiceZone.REAL
        }
    }

    /**
     * Used by queryProductDetails and queryPurchases after the caller's callback has run. Unlike
     * the update listener, it does not check isFinishing, and a null activity means no prompt.
     */
    private fun promptOneStoreInstall(activity: Activity?, iapResult: IapResult) {
        // 302: the ONE store service has to be installed
        if ("ONESTORE" == storeCode && iapResult.code == 302) {
            activity?.let {
                promptInstall(it, InstallListener { result: ErrorFactory ->
                    IapLog.info(TAG, "Install Result : " + result.message)
                })
            }
        }
    }

    /**
     * The implementation class that handles the service provided by the IAP SDK.
     *
     * @return service
     */
    @VisibleForTesting
    @Synchronized
    @Throws(GbIapServiceNotInitException::class)
    fun getService(): ToastIapFacade {
        // Any public method that reaches this call before initialize(), or after dispose(), throws
        // GbIapServiceNotInitException to its own caller.
        if (service == null) {
            throw GbIapServiceNotInitException("The IapService is not valid. You must activate the service by calling GbIapModule.initialize().")
        }
        // To be sure, the current userId should be set every time when calling a service method.
        service!!.setUserId(CynoVio.getUserId())
        // The lock is this instance, shared with initialize(), dispose() and isInitialized(), so
        // the null check and the user id update cannot overlap a dispose.
        return service!!
    }

    @MainThread
    @Synchronized
    override fun initialize() {
        IapLog.info(TAG, "Initialize the TOAST In-app purchase service ($storeCode).")
        // The thread check runs before the duplicate check, so a call off the main thread fails on
        // the thread rule first.
        Preconditions.checkOnMainThreadMessage("ToastIapModule#initialize() method should be called from the UI thread")
        // A second initialize() without dispose() in between throws IllegalStateException here.
        check(service == null) { "_service is already created." }
        service = ToastIapFacade(
            IapServices.newService(
                IapConfiguration
                    .builder(applicationContext)
                    .setAppKey(appKey)
                    .setStoreCode(storeCode)
                    .setServiceZone(toServiceZone(serviceZone))
                    .setListener(internalPurchasesUpdatedListener)
                    .build()
            )
        )
        // Set the userId first.
        service!!.setUserId(CynoVio.getUserId())
        // This callback only logs the setup outcome and never changes any state in this class.
        service!!.setPurchaseListener(IapClient.ResultCallback { result ->
            if (result.isSuccess) {
                IapLog.verbose(
                    TAG,
                    "In-app purchase service setup process successful ($storeCode)."
                )
            } else {
                IapLog.debug(
                    TAG,
                    "Failed to setup in-app purchase service ($storeCode): " + result.toJsonPretty()
                )
            }
        })
        // Set as soon as the facade exists, without waiting for the setup callback, so
        // isInitialized() is true even if setup later fails.
        initialized = true
    }

    @MainThread
    @Synchronized
    override fun dispose() {
        IapLog.info(TAG, "Dispose the In-app purchase service. ($storeCode).")
        Preconditions.checkOnMainThreadMessage("GbIapModule#dispose() method should be called from the UI thread")
        // Cleared first, so purchase results that arrive during or after disposal reach no caller.
        purchasesUpdatedListener = null
        if (service != null) {
            service!!.dispose()
        }
        // Once service is null, getService() throws and initialize() is allowed to run again.
        if (service != null) {
            service = null
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun querySubscriptions(
        activity: Activity?, includeExpiredSubscriptions: Boolean,
        listener: SubscriptionStatusCallback
    ) {
        // Stores other than "GG" get the unsupported error posted to the main thread. The service
        // is not touched, so this path does not throw even before initialize().
        if ("GG".equals(storeCode, true).not()) {
            ThreadUtils.runOnMainThread(Runnable {
                listener.onSubscriptionStatus(
                    storeCode,
                    createUnsupportedError("Subscription products are currently supported by Google Play Store only."),
                    null
                )
            })
            return
        }
        // The list stays null on failure or when no status list arrives. On success it can be
        // shorter than statusList when the converter returns null.
        getService().requestPurchases(activity, includeExpiredSubscriptions) { iapResult, statusList ->
            var subscriptionStatusList: ArrayList<PurchasableSubscriptionStatus>? = null
            if (iapResult.isSuccess && statusList != null) {
                subscriptionStatusList = ArrayList()
                for (subscriptionStatus in statusList) {
                    val item = toPurchasableSubscriptionStatus(subscriptionStatus)
                    if (item != null) {
                        subscriptionStatusList.add(item)
                    }
                }
            }
            listener.onSubscriptionStatus(
                storeCode,
                iapResult,
                subscriptionStatusList
            )
        }
    }

    /**
     * Replaces any earlier callback; only one receives purchase updates at a time.
     */
    override fun setPurchasesUpdatedListener(listener: PurchaseResultsCallback) {
        purchasesUpdatedListener = listener
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun purchase(activity: Activity, params: PurchaseParams) {
        // Recorded before the flow starts, so the update listener can show the install prompt on
        // this activity when a result has code 302.
        launchPurchaseActivity = activity
        // The game payload travels as an extra keyed "gamebasePayload", separate from the
        // developer payload.
        val flowParams: PurchaseFlowParams = PurchaseFlowParams
            .newBuilder()
            .withProductId(params.productId)
            .withExtra("gamebasePayload", params.gamebasePayload)
            .withDeveloperPayload(params.developerPayload)
            .build()
        getService().initialize(activity, flowParams)
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProductDetails(
        activity: Activity?, configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        // Unlike queryProducts, this error is delivered at once on the calling thread instead of
        // being posted to the main thread.
        if (isActivityMissing(activity)) {
            val result =
                createInvalidRequestError("Activity cannot be null.")
            listener.onPurchaseListResult(storeCode, result, null)
            return
        }
        val params = QueryPurchasesParams.newBuilder()
            .withQueryAllStores(configuration.isAllStores())
            .build()
        // The activity is passed as given, so for "GG" it may be null.
        getService().launchSubscriptionFlow(
            activity, params
        ) { iapResult, purchaseList ->
            var purchases: ArrayList<PurchasableReceipt>? = null
            if (iapResult.isSuccess && purchaseList != null) {
                purchases = ArrayList()
                for (purchase in purchaseList) {
                    val receipt = toPurchasableReceipt(purchase)
                    if (receipt != null) {
                        purchases.add(receipt)
                    }
                }
            }
            listener.onPurchaseListResult(
                storeCode,
                iapResult,
                purchases
            )
            // The caller's callback always runs before any install prompt appears.
            promptOneStoreInstall(activity, iapResult)
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProducts(
        activity: Activity?, configuration: PurchasableConfiguration,
        listener: PurchaseListCallback
    ) {
        // Stores other than "GG" need both isAllStores() true and a non-null activity, and each
        // failure is posted to the main thread. For example, "ONESTORE" with isAllStores() false
        // gets the unsupported error even when it has an activity. "GG" skips both checks.
        if ("GG".equals(storeCode, true).not()) {
            if (!configuration.isAllStores()) {
                ThreadUtils.runOnMainThread(Runnable {
                    listener.onPurchaseListResult(
                        storeCode,
                        createUnsupportedError("Subscription products are currently supported by Google Play Store only."),
                        null
                    )
                })
                return
            }
            if (activity == null) {
                val result =
                    createInvalidRequestError("Activity cannot be null.")
                ThreadUtils.runOnMainThread(Runnable {
                    listener.onPurchaseListResult(storeCode, result, null)
                })
                return
            }
        }
        val params = QueryPurchasesParams.newBuilder()
            .withQueryAllStores(configuration.isAllStores())
            .build()
        // For "GG" the activity may still be null here, because the checks above apply only to
        // other stores.
        getService().launchPurchaseFlow(
            activity, params
        ) { iapResult, products ->
            var purchases: ArrayList<PurchasableReceipt>? = null
            if (iapResult.isSuccess && products != null) {
                purchases = ArrayList()
                for (product in products) {
                    val receipt = toPurchasableReceipt(product)
                    if (receipt != null) {
                        purchases.add(receipt)
                    }
                }
            }
            listener.onPurchaseListResult(
                storeCode,
                iapResult,
                purchases
            )
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchases(activity: Activity?, listener: ProductDetailsListener) {
        if (isActivityMissing(activity)) {
            val result =
                createInvalidRequestError("Activity cannot be null.")
            listener.onProductDetailsResult(storeCode, result, null, null)
            return
        }
        // productDetailsList feeds consumablePurchases through toPurchasableItemDetails, and
        // productList feeds nonConsumablePurchases through toPurchasableItem. Each stays null when
        // its source list is null, and both stay null on failure.
        getService().requestProducts(activity) { iapResult, productDetailsList, productList ->
            var consumablePurchases: ArrayList<PurchasableItem>? = null
            var nonConsumablePurchases: ArrayList<PurchasableItem>? = null
            if (iapResult.isSuccess) {
                if (productDetailsList != null) {
                    consumablePurchases = ArrayList()
                    for (productDetails in productDetailsList) {
                        val product = toPurchasableItemDetails(productDetails)
                        if (product != null) {
                            consumablePurchases.add(product)
                        }
                    }
                }
                if (productList != null) {
                    nonConsumablePurchases = ArrayList()
                    for (product in productList) {
                        val item = toPurchasableItem(product)
                        if (item != null) {
                            nonConsumablePurchases.add(item)
                        }
                    }
                }
            }
            listener.onProductDetailsResult(
                storeCode,
                iapResult,
                consumablePurchases,
                nonConsumablePurchases
            )
            promptOneStoreInstall(activity, iapResult)
        }
    }

    /**
     * Reading under the same lock that initialize() holds when it writes the flag ensures the
     * value set there is seen from other threads.
     */
    @Synchronized
    override fun isInitialized(): Boolean {
        return initialized
    }

    companion object {
        private const val TAG = "GbIapModuleImpl"
    }
}
