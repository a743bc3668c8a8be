package app.iap

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.cynovio.android.iap.mobill.d_2
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.common.g_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.b_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.c_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.p_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.q_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.r_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.s_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.t_2
import com.pridalio.android.gamebase.purchase.toastiap.callback.u_2
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import app.purchase.PurchaseParams
import app.purchase.PurchaseResult
import app.util.ThreadUtils
import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object IapDelegate {
    private var initialized = false
    private var container: c_2? = null
    private var purchaseUpdatedListener: r_2? = null
    private var launchedStoreCode: String? = null
    private var launchedPurchaseListener: q_2? = null
    private var launchedProductId: String? = null
    private val purchaseProcessing = AtomicBoolean()
    private val purchaseInProcessLock = Any()

    @VisibleForTesting
    internal val internalPurchasesUpdatedListener = t_2 { storeCode, purchaseResultList ->
        onPurchasesUpdated(storeCode, purchaseResultList)
    }

    fun getSandboxApiUrl(configuration: GamebaseToastIapConfiguration): String? {
        return if (g_2.c(configuration.zoneType) && configuration.isLaunchingSandbox) {
            "https://sandbox-api-iap.cloud.pridalio.com"
        } else null
    }

    fun requestProductInfo(activity: Activity?, storeCode: String, configuration: PurchasableConfiguration, listener: s_2) {
        getStoreProcessor(storeCode).b(activity, configuration, listener)
    }

    fun requestProducts(activity: Activity?, storeCode: String, listener: p_2) {
        getStoreProcessor(storeCode).g(activity, listener)
    }

    fun requestActivePurchases(activity: Activity?, storeCode: String, listener: u_2) {
        requestPurchases(activity, storeCode, false, listener)
    }

    fun purchase(activity: Activity, storeCode: String, params: PurchaseParams, listener: q_2) {
        // Only one purchase may be in flight; a second call throws until the flag is cleared when
        // the launched result is delivered in onPurchasesUpdated.
        if (!purchaseProcessing.compareAndSet(false, true)) {
            throw GbIapInProgressException("User already processing the purchase order.")
        }
        // These fields are read under the same lock in onPurchasesUpdated, which can run on
        // another thread.
        synchronized(purchaseInProcessLock) {
            launchedPurchaseListener = listener
            launchedStoreCode = storeCode
            launchedProductId = params.productId
        }
        val processor = getStoreProcessor(storeCode)
        processor.d(activity, params)
    }

    fun requestPurchases(activity: Activity?, storeCode: String, withExpired: Boolean, listener: u_2) {
        getStoreProcessor(storeCode).e(activity, withExpired, listener)
    }

    @Synchronized
    fun setPurchaseUpdatedListener(listener: r_2?) {
        purchaseUpdatedListener = listener
    }

    fun requestSubscriptionInfo(activity: Activity?, storeCode: String, configuration: PurchasableConfiguration, listener: s_2) {
        getStoreProcessor(storeCode).c(activity, configuration, listener)
    }

    @Synchronized
    fun initialize(configuration: GamebaseToastIapConfiguration) {
        // An earlier container's stores are disposed on the main thread before the new container
        // replaces them, and this call blocks until that is done.
        if (container != null) {
            try {
                disposeContainer(container!!)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        val apiUrl = getSandboxApiUrl(configuration)
        // A rejected URL is ignored and initialization still goes on.
        try {
            d_2.b(apiUrl)
        } catch (ignored: MalformedURLException) {
        }
        container = c_2.b.a(configuration)
        startContainer(container!!)
        initialized = true
    }

    @Synchronized
    fun isInitialized(): Boolean {
        return initialized
    }

    // Hands the result of a launched purchase to its listener; the rest go to the update listener.
    private fun onPurchasesUpdated(storeCode: String, purchaseResultList: List<PurchaseResult>) {
        val resultList: MutableList<PurchaseResult> = ArrayList(purchaseResultList)
        var launchingIndex = -1
        // Only results from the launched store, compared ignoring case, can answer the pending
        // purchase.
        if (storeCode.equals(launchedStoreCode, ignoreCase = true)) {
            // The first finished result wins; otherwise the first result whose receipt item id
            // matches the launched product id, ignoring case.
            launchingIndex = indexOfFinishedResult(purchaseResultList)
            if (launchingIndex == -1) {
                val productId = launchedProductId
                if (productId != null) {
                    launchingIndex = indexOfProduct(purchaseResultList, productId)
                }
            }
        }
        // With three results and a match at index 1, the purchase listener gets item 1 and the
        // update listener gets items 0 and 2.
        if (launchingIndex != -1) {
            val launchingResult = purchaseResultList[launchingIndex]
            synchronized(purchaseInProcessLock) {
                val listener = launchedPurchaseListener
                // Even with no launched listener, the matched result is still removed below and so
                // never reaches the update listener.
                if (listener != null) {
                    listener.a(storeCode, launchingResult, launchingResult.receipt)
                    launchedStoreCode = null
                    launchedPurchaseListener = null
                    launchedProductId = null
                    purchaseProcessing.set(false)
                }
            }
            // This removes from the copy, so the index found in the original list still lines up.
            resultList.removeAt(launchingIndex)
        }
        if (resultList.isNotEmpty()) {
            notifyPurchaseResults(storeCode, resultList)
        }
    }

    private fun indexOfFinishedResult(list: List<PurchaseResult>): Int {
        for (i in list.indices) {
            val item = list[i]
            if (item.isFinished) {
                return i
            }
        }
        return -1
    }

    private fun indexOfProduct(list: List<PurchaseResult>, productId: String): Int {
        for (i in list.indices) {
            val item = list[i]
            if (item.hasReceipt()) {
                val receipt = item.receipt
                if (receipt != null && receipt.marketItemId.equals(productId, ignoreCase = true)) {
                    return i
                }
            }
        }
        return -1
    }

    @Synchronized
    private fun getStoreProcessor(storeCode: String): b_2 {
        // Calling any store request before initialize throws IllegalStateException.
        checkNotNull(container) { "The in-app purchase service is not valid. You must activate the service by calling IapDelegate.initialize()." }
        return container!!.a(storeCode)
    }

    private fun startContainer(container: c_2) {
        runOnMainThread { startContainerItems(container) }
    }

    private fun startContainerItems(container: c_2) {
        for (store in container.b()) {
            // Each store gets the shared listener before a() is called on it.
            store.f(internalPurchasesUpdatedListener)
            store.a()
        }
    }

    private fun disposeContainer(container: c_2) {
        runOnMainThread { disposeItems(container) }
    }

    private fun disposeItems(container: c_2) {
        for (store in container.b()) {
            store.dispose()
        }
    }

    // Runs the task on the main thread and blocks the caller until it has finished.
    private fun runOnMainThread(runnable: Runnable) {
        // On the main thread the task runs inline, since posting and then waiting would block the
        // main thread on itself.
        if (ThreadUtils.isMainThread) {
            runnable.run()
        } else {
            val lock = ReentrantLock()
            val finished = lock.newCondition()
            // The lock is held while posting so the signal cannot come before the wait.
            lock.withLock {
                ThreadUtils.runOnMainThread { runAndSignal(lock, runnable, finished) }
                finished.await()
            }
        }
    }

    private fun runAndSignal(lock: ReentrantLock, runnable: Runnable, finished: Condition) {
        lock.withLock {
            runnable.run()
            // The signal is sent while holding the lock, after the task has run.
            finished.signal()
        }
    }

    @Synchronized
    private fun notifyPurchaseResults(storeCode: String, purchaseResultList: List<PurchaseResult>) {
        // With no update listener set, the remaining results are dropped.
        if (purchaseUpdatedListener == null) {
            return
        }
        val size = purchaseResultList.size
        for (i in 0 until size) {
            purchaseUpdatedListener?.a(storeCode, purchaseResultList[i])
        }
    }
}
