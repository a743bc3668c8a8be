/*
 * Wraps one in-app purchase service behind the Store interface, fixed to one app key, store code
 * and service zone. initialize() must run first, on the main thread: it builds the configuration,
 * creates the service wrapper, starts setup and stores the wrapper. Every query and purchase then
 * goes through serviceAlwaysWithCallbackLooper, which throws until initialize() has run or after
 * dispose(). Results are converted to receipts, items or subscription states and passed to caller
 * callbacks, tagged with the store code. For ONESTORE, a result code of 302 opens
 * OneStoreInstaller's install prompt, using the call's activity or the one saved by the last
 * purchase().
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.annotation.MainThread
import app.iap.errorWithMessage
import app.iap.notSupportedErrorWithMessage
import com.cynovio.android.d_2
import com.cynovio.android.iap.IapServices
import com.cynovio.android.iap.c_2
import com.cynovio.android.iap.e_2
import com.cynovio.android.iap.k_2
import com.cynovio.android.iap.n_2
import com.cynovio.android.iap.s_2
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import gamebase.adapter.toastiap.ErrorFactory
import gamebase.adapter.toastiap.InstallListener
import gamebase.adapter.toastiap.OneStoreInstaller
import model.PurchaseParams
import model.PurchaseUpdateResult
import threading.MainThreadExecutor
import threading.ThreadChecker

/**
 * The context is used only to take its application context; the three strings never change and
 * feed the configuration in initialize().
 */
internal class IapModuleImpl(
    context: Context,
    private val appKey: String,
    private val storeCode: String,
    private val serviceZone: String
) : Store {

    /**
     * Passed to the configuration builder, so the service is given the application context rather
     * than the caller's context.
     */
    private val applicationContext: Context = context.applicationContext

    /**
     * Becomes true only at the end of a successful initialize(); isInitialized() reads it under
     * the same instance lock.
     */
    private var initialized = false

    /**
     * Null until initialize() and again after dispose(); initialize() throws if it is already
     * non-null.
     */
    private var service: IapServiceWrapper? = null

    /**
     * Receives the batches from internalPurchasesUpdatedListener; dispose() clears it, so it must
     * be set again after a new initialize().
     */
    private var purchasesUpdatedListener: PurchaseResultsCallback? = null

    /**
     * Set by each purchase() call and not cleared here; the update listener uses it for the
     * OneStore install prompt only while it is not finishing.
     */
    private var launchPurchaseActivity: Activity? = null

    /**
     * Synchronized getter; it sets the callback looper again on every access, so each request's
     * callback is delivered on that looper.
     */
    @VisibleForTesting
    @get:Synchronized
    @get:Throws(GbIapServiceNotInitException::class)
    val serviceAlwaysWithCallbackLooper: IapServiceWrapper
        get() {
            // A local copy lets the null check throw GbIapServiceNotInitException instead of
            // failing later.
            val service = service
                ?: throw GbIapServiceNotInitException(
                    "The IapService is not valid. You must activate the service by calling GbIapModule.initialize()."
                )
            service.setCallbackLooper(d_2.d())
            return this.service!!
        }

    //<editor-fold desc="InAppService Callback">
    private val internalPurchasesUpdatedListener: s_2.c_2 = s_2.c_2 { results ->
        val purchaseResults = mutableListOf<PurchaseUpdateResult>()
        // One flag for the whole batch, so a batch with several 302 results opens at most one
        // install prompt.
        var hasPurchaseUpdatedResults = false
        for (iapResult in results) {
            // A receipt is built only when f() passes; otherwise the update is still added, with a
            // null receipt, so failed results reach the listener too.
            val purchase = if (iapResult.f()) iapResult.l() else null
            val purchasableReceipt = purchase?.toPurchasableReceipt()

            purchaseResults.add(PurchaseUpdateResult(iapResult, purchasableReceipt))

            if (302 == iapResult.b()) {
                hasPurchaseUpdatedResults = true
            }
        }

        // This is an exact, case-sensitive match, unlike the ignoreCase checks against
        // STORE_CODE_GOOGLE.
        if ((STORE_CODE_ONE_STORE == storeCode) && hasPurchaseUpdatedResults) {
            if (launchPurchaseActivity != null && !launchPurchaseActivity!!.isFinishing) {
                OneStoreInstaller.promptInstall(launchPurchaseActivity!!, object: InstallListener {
                    override fun onInstallResult(result: ErrorFactory) {
                        e_2.e(TAG, "Install Result : " + result.message)
                    }
                })
            }
        }

        // Runs after any prompt has been started; if no listener is set, the batch is dropped.
        purchasesUpdatedListener?.onPurchaseResults(getStoreCode(), purchaseResults)
    }
    //</editor-fold>

    fun getAppKey(): String {
        return appKey
    }

    override fun getStoreCode(): String {
        return storeCode
    }

    fun getServiceZone(): String {
        return serviceZone
    }

    @Synchronized
    override fun isInitialized(): Boolean {
        return initialized
    }

    @MainThread
    @Synchronized
    override fun initialize() {
        e_2.e(TAG, "Initialize the TOAST In-app purchase service ($storeCode).")

        // Throws when called off the main thread, before any state is touched, so a rejected call
        // leaves the module uninitialized.
        ThreadChecker.checkMainThread("ToastIapModule#initialize() method should be called from the UI thread")

        // Blocks a second initialize() without dispose(); after dispose() the field is null again
        // and initialize() can run.
        if (service != null) {
            throw IllegalStateException("_service is already created.")
        }

        // Registering internalPurchasesUpdatedListener here is what routes every purchase update
        // into purchasesUpdatedListener.
        val configuration = c_2.f(applicationContext)
            .g(appKey) // Toast 에서 발급 받은 App Key로 변경
            .j(storeCode) // 결제에 사용할 Store로 설정
            .i(toEnvironment(serviceZone)) // 비즈니스 서비스 영역(alpha, beta, real)으로 변경
            .h(internalPurchasesUpdatedListener)
            .a()
        val _iapService = IapServiceWrapper(IapServices.newService(configuration))

        // 비동기 호출은 Main Thread에서 실행될 수 있도록 함
        _iapService.setCallbackLooper(d_2.d())

        // The setup result is only logged; initialize() does not wait, so initialized becomes true
        // before setup completes, whatever its outcome.
        _iapService.startSetup { result ->
            if (result.f()) {
                e_2.a(TAG, "In-app purchase service setup process successful ($storeCode).")
            } else {
                e_2.c(TAG, "Failed to setup in-app purchase service ($storeCode): " + result.j())
            }
        }

        service = _iapService

        initialized = true
    }

    @MainThread
    @Synchronized
    override fun dispose() {
        e_2.e(TAG, "Dispose the In-app purchase service. ($storeCode).")

        ThreadChecker.checkMainThread("GbIapModule#dispose() method should be called from the UI thread")

        // Cleared before the service is disposed and the field reset.
        purchasesUpdatedListener = null

        service?.dispose()

        if (service != null) {
            service = null
        }
    }

    override fun setPurchasesUpdatedListener(listener: PurchaseResultsCallback) {
        purchasesUpdatedListener = listener
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProducts(activity: Activity?, condition: PurchasableConfiguration, listener: PurchaseListCallback) {
        // Example: storeCode "gg" passes because of ignoreCase; "ONESTORE" with isAllStores false
        // gets the not-supported error.
        if (STORE_CODE_GOOGLE.equals(storeCode, ignoreCase = true) || condition.isAllStores) {
            // A non-Google store reaches here only with isAllStores true, and then an Activity is
            // required.
            if (null != activity || STORE_CODE_GOOGLE.equals(storeCode, ignoreCase = true)) {
                val request = n_2.b()
                    .b(condition.isAllStores)
                    .a()

                // On failure, or when the list is null, the listener gets null; items whose
                // toPurchasableReceipt() returns null are left out by mapNotNull.
                serviceAlwaysWithCallbackLooper.queryActivatedPurchases(activity, request) { iapResult, iapPurchases ->
                    val purchases = if (iapResult.f() && null != iapPurchases) {
                        iapPurchases.mapNotNull { it.toPurchasableReceipt() }
                    } else {
                        null
                    }
                    listener.onPurchaseListResult(storeCode, iapResult, purchases)
                }
            } else {
                val errorResult = errorWithMessage("Activity cannot be null.")
                // The error is posted through MainThreadExecutor, so the listener runs later on
                // the main thread, not inside this call.
                MainThreadExecutor.execute {
                    listener.onPurchaseListResult(
                        storeCode,
                        errorResult,
                        null
                    )
                }
            }
        } else {
            MainThreadExecutor.execute {
                listener.onPurchaseListResult(
                    storeCode,
                    notSupportedErrorWithMessage("Subscription products are currently supported by Google Play Store only."),
                    null
                )
            }
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryProductDetails(activity: Activity?, condition: PurchasableConfiguration, listener: PurchaseListCallback) {
        // Any store may query here, but only the Google store may pass a null activity.
        if (null != activity || STORE_CODE_GOOGLE.equals(storeCode, ignoreCase = true)) {
            val request = n_2.b()
                .b(condition.isAllStores)
                .a()

            // This calls the wrapper's queryPurchases and converts each entry to a receipt,
            // dropping entries that convert to null.
            serviceAlwaysWithCallbackLooper.queryPurchases(activity, request) { iapResult, iapPurchases ->
                val purchases = if (iapResult.f() && null != iapPurchases) {
                    iapPurchases.mapNotNull { it.toPurchasableReceipt() }
                } else {
                    null
                }

                listener.onPurchaseListResult(storeCode, iapResult, purchases)

                // The listener is called before the install prompt, so it sees the 302 result
                // first.
                if ((STORE_CODE_ONE_STORE == storeCode) && activity != null) {
                    if (302 == iapResult.b()) {
                        OneStoreInstaller.promptInstall(activity, object: InstallListener {
                            override fun onInstallResult(result: ErrorFactory) {
                                e_2.e(TAG, "Install Result : " + result.message)
                            }
                        })
                    }
                }
            }
        } else {
            // Unlike queryProducts, this error is delivered at once, on the caller's thread.
            listener.onPurchaseListResult(
                storeCode,
                errorWithMessage("Activity cannot be null."),
                null
            )
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun querySubscriptions(activity: Activity?, includeExpiredSubscriptions: Boolean, listener: SubscriptionStatusCallback) {
        // Any other store code gets a not-supported error, posted to the main thread, and the
        // service is never called.
        if (STORE_CODE_GOOGLE.equals(storeCode, ignoreCase = true)) {
            serviceAlwaysWithCallbackLooper.querySubscriptionsStatus(activity, includeExpiredSubscriptions) { iapResult, iapStoreProducts ->
                    val subscriptions = if (iapResult.f() && null != iapStoreProducts) {
                        iapStoreProducts.mapNotNull { it.toSubscriptionStatus() }
                    } else {
                        null
                    }
                    listener.onSubscriptionStatus(storeCode, iapResult, subscriptions)
                }
        } else {
            MainThreadExecutor.execute {
                listener.onSubscriptionStatus(
                    storeCode,
                    notSupportedErrorWithMessage("Subscription products are currently supported by Google Play Store only."),
                    null
                )
            }
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun queryPurchases(activity: Activity?, listener: ProductDetailsListener) {
        if (null != activity || STORE_CODE_GOOGLE.equals(storeCode, ignoreCase = true)) {
            // This calls the wrapper's queryProductDetails; the two lists are converted
            // separately, and either is null when f() fails or the service returned null.
            serviceAlwaysWithCallbackLooper.queryProductDetails(activity) { result, purchases, productList ->
                val purchaseDetails = if (result.f() && null != purchases) {
                    purchases.mapNotNull { it.toPurchasableItemFromDetails() }
                } else {
                    null
                }

                val products = if (result.f() && null != productList) {
                    productList.mapNotNull { it.toPurchasableItem() }
                } else {
                    null
                }

                listener.onProductDetailsResult(storeCode, result, purchaseDetails, products)

                // Same rule as queryProductDetails: the prompt needs a non-null activity and a 302
                // code, after the listener has run.
                if ((STORE_CODE_ONE_STORE == storeCode) && activity != null) {
                    if (302 == result.b()) {
                        OneStoreInstaller.promptInstall(activity, object: InstallListener {
                            override fun onInstallResult(result: ErrorFactory) {
                                e_2.e(TAG, "Install Result : " + result.message)
                            }
                        })
                    }
                }
            }
        } else {
            listener.onProductDetailsResult(
                storeCode,
                errorWithMessage("Activity cannot be null."),
                null,
                null
            )
        }
    }

    @Throws(GbIapServiceNotInitException::class)
    override fun purchase(activity: Activity, params: PurchaseParams) {
        // Saved so a later 302 update can show the install prompt on this activity.
        launchPurchaseActivity = activity

        // gamebasePayload is stored under PAYLOAD_KEY, apart from the developer payload; the
        // outcome arrives through internalPurchasesUpdatedListener, not as a return value.
        val purchaseInfo = k_2.d()
            .g(params.productId)
            .e(PAYLOAD_KEY, params.gamebasePayload)
            .f(params.developerPayload)
            .a()
        serviceAlwaysWithCallbackLooper.launchPurchaseFlow(activity, purchaseInfo)
    }

    /**
     * Matching is exact and case-sensitive: "beta" maps to c, while an unknown zone such as "Real"
     * maps to the same constant as "real".
     */
    private fun toEnvironment(serviceZone: String): com.cynovio.android.e_2 {
        return when (serviceZone) {
            SERVICE_ZONE_ALPHA -> com.cynovio.android.e_2.b
            SERVICE_ZONE_BETA -> com.cynovio.android.e_2.c
            SERVICE_ZONE_REAL -> com.cynovio.android.e_2.d
            else -> com.cynovio.android.e_2.d
        }
    }

    /**
     * Store codes, payload key and zone names used by the checks above; ONESTORE is compared
     * case-sensitively and GG without regard to case.
     */
    private companion object {
        private const val TAG = "GbIapModuleImpl"
        private const val STORE_CODE_ONE_STORE = "ONESTORE"
        private const val STORE_CODE_GOOGLE = "GG"
        private const val PAYLOAD_KEY = "gamebasePayload"
        private const val SERVICE_ZONE_ALPHA = "alpha"
        private const val SERVICE_ZONE_BETA = "beta"
        private const val SERVICE_ZONE_REAL = "real"
    }
}
