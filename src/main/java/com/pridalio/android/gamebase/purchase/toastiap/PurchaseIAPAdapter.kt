/*
 * Bridges the Gamebase purchase interface onto GbIapDelegate. init checks that the store's adapter
 * class is in the build, that adapter versions match the SDK, and that the store code is supported
 * and configured; it then runs GbIapDelegate.initialize on the UI thread. An init failure is kept
 * in initializeResult, and each request method first asks getInitializeResult, so a request made
 * before init or after a failed init answers with that error through its callback. The two
 * purchase overloads share the processingPurchase flag so that only one purchase flow runs at a
 * time, and the itemSeq overload resolves a market item id through itemSeqMap, which
 * requestProductDetails refills on each successful query. Store results become GamebaseException
 * values through toGamebaseException, and receipts that fail isValidReceipt are reported only
 * after the caller has been answered.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import com.cynovio.android.iap.IapStoreCode
import com.cynovio.android.iap.IapResult
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseExceptionChecks
import com.pridalio.android.gamebase.getInternalReport
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.Purchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableConfiguration
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableSubscriptionStatus
import com.pridalio.android.gamebase.purchase.toastiap.callback.toGamebaseException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapInProgressException
import com.pridalio.android.gamebase.purchase.toastiap.iap.GbIapServiceNotInitException
import com.pridalio.android.gamebase.support.ClassStrings
import com.pridalio.android.gamebase.support.TextUtils
import app.iap.GbIapDelegate
import iap.adapter.isValidReceipt
import purchase.PurchaseParams
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

@Keep
class PurchaseIAPAdapter : GamebaseToastPurchasable {

  /**
   * Holds the error from the last failed init step, or null once GbIapDelegate.initialize has
   * returned normally. The UI-thread block in init writes it, and getInitializeResult reads it on
   * the caller's thread.
   */
  private var initializeResult: GamebaseException? = null

  /**
   * True while a purchase flow started by either purchase overload is outstanding. It is set
   * before the store call and cleared in the flow callback or in the handled failure branches, so
   * a second purchase made in the meantime gets PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING.
   */
  private val processingPurchase: AtomicBoolean = AtomicBoolean(false)
  /**
   * Maps itemSeq to market item id, filled from both the valid and the invalid product lists of
   * the last successful requestProductDetails. The whole map is cleared before each refill, so ids
   * from an older query do not stay in it.
   */
  private val itemSeqMap: ConcurrentHashMap<Long, String> = ConcurrentHashMap()

  /**
   * Wraps a GbIapServiceNotInitException as PURCHASE_NOT_INITIALIZED, keeping the exception as the
   * cause; each catch of that exception in this class builds its error here.
   */
  private fun createGbIapServiceNotInitGamebaseError(exception: GbIapServiceNotInitException): GamebaseException {
    return GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_INITIALIZED, exception)
  }

  /**
   * 전달 받은 스토어코드를 기반으로 Purchase 어댑터의 클래스 풀 네임을 만들어 리턴한다.
   *
   * @param storeCode 스토어 코드
   * @return 만들어진 Purchase 어댑터의 클래스 풀 네임
   */
  private fun getAdapterClassFullName(storeCode: String): String {
    // For example, storeCode "ABC" gives package "com.pridalio.android.gamebase.purchase.abc" and
    // class "Purchase" plus capitalize("abc").
    val packageName = "com.pridalio.android.gamebase.purchase.${storeCode.lowercase()}"
    val className = "Purchase${TextUtils.capitalize(storeCode.lowercase())}"
    return "$packageName.$className"
  }

  /**
   * Gamebase 의 버전과 각 결제 스토어 어댑터의 버전이 동일한지 확인한다.
   *
   * @return 확인 결과
   */
  private fun getAdapterVersionError(): GamebaseException? {
    // 현재 포함된 결제 어댑터 체크
    val availableStoreCodes: List<String> = ClassStrings.getStringsInClass(IapStoreCode::class.java.name, true)
    // 현재 GamebaseSDK의 AdapterVersion 가져오기
    val adapterVersion: String = Gamebase.getSDKVersion()

    // Store codes come from the string constants of IapStoreCode. A code whose adapter class is
    // absent throws ClassNotFoundException and is skipped, so only adapters in the build are
    // checked, and the first mismatch ends the loop.
    for (storeCode in availableStoreCodes) {
      try {
        val purchaseClassName = TextUtils.capitalize(storeCode.lowercase())
        val purchaseAdapterClassName = "Purchase$purchaseClassName"
        val purchaseAdapterReflectClass = Class.forName(getAdapterClassFullName(storeCode))
        // Kotlin Object 로 생성된 결제 어댑터의 클래스는 예약된 이름인 INSTANCE 를 통해서 참조할 수 있다.
        val field = purchaseAdapterReflectClass.getDeclaredField("INSTANCE")

        // INSTANCE is a static field, so get(null) returns the object itself; setAccessible lets
        // reflection read it whatever its visibility.
        field.setAccessible(true)
        val purchaseAdapterVersion = (field.get(null) as Purchasable).getAdapterVersion()
        // The compare ignores case. For storeCode "ABC", an SDK at "2.75.0" and an adapter at
        // "2.74.0" give the message "Gamebase.getSDKVersion(2.75.0) !=
        // PurchaseAbc.getAdapterVersion(2.74.0)".
        if (!adapterVersion.equals(purchaseAdapterVersion, ignoreCase = true)) {
          val errorMessage =
            "Gamebase.getSDKVersion(" + adapterVersion + ") != " + purchaseAdapterClassName + ".getAdapterVersion(" + purchaseAdapterVersion + ")"
          val error =
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 1, errorMessage)

          Logger.w("PurchaseIAPAdapter", errorMessage)
          reportVersionMismatched("Check Purchase Adapter Version($purchaseAdapterClassName)", errorMessage)

          return error
        }
      } catch (ignored: ClassNotFoundException) {
      }
    }

    // After the store adapters, this class's own version constant must also equal the SDK version;
    // a mismatch is logged, reported and returned the same way.
    val adapterClassVersion = "2.75.0"
    if (!adapterVersion.equals(adapterClassVersion, ignoreCase = true)) {
      val errorMessage =
        "Gamebase.getSDKVersion(" + adapterVersion + ") != PurchaseIAPAdapter(" + adapterClassVersion + ")"
      val error =
        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", 1, errorMessage)

      Logger.w("PurchaseIAPAdapter", errorMessage)
      reportVersionMismatched("Check Purchase Adapter Version(PurchaseIAPAdapter)", errorMessage)

      return error
    }

    // null means no mismatch was found, and init then goes on to its remaining checks.
    return null
  }

  /**
   * Handles init failures that do not stop the caller. It logs the message, stores
   * PURCHASE_NOT_INITIALIZED in initializeResult so later requests fail with it, and reports the
   * failure with the app key and init settings. When getInternalReport returns null, nothing is
   * reported.
   */
  private fun handleInitError(errorMessage: String, gbIapConfiguration: GamebaseToastIapConfiguration) {
    Logger.e("PurchaseIAPAdapter", errorMessage)
    val error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_INITIALIZED, errorMessage)
    initializeResult = error
    val report = getInternalReport(gbIapConfiguration.getActivity().applicationContext)

    report?.reportPurchaseInit(
      gbIapConfiguration.appKey,
      gbIapConfiguration.toPurchaseInitSettings(),
      errorMessage
    )
  }

  /**
   * Re-reads the store codes on each call. The match is exact and case-sensitive, unlike the
   * version compare.
   */
  private fun isAvailableStore(storeCode: String): Boolean {
    // 현재 사용할 수 있는 결제 스토어코드 체크
    val availableStoreCodes: List<String> = ClassStrings.getStringsInClass(IapStoreCode::class.java.name, true)
    return availableStoreCodes.contains(storeCode)
  }

  private fun isProcessingPurchase(): Boolean {
    return processingPurchase.get()
  }

  /**
   * 결제 어댑터 클래스가 빌드에 포함되었는지 확인한다.
   *
   * @param storeCode 결제 어댑터를 사용하려고 하는 결제 스토어 코드
   * @return 포함 여부
   */
  private fun isPurchaseAdapterIncludedInBuild(storeCode: String): Boolean {
    // Class.forName both loads and initializes the class, so its static initialization runs here.
    // Only ClassNotFoundException counts as the adapter being absent.
    val purchaseAdapterFullName: String = getAdapterClassFullName(storeCode)
    try {
      Class.forName(purchaseAdapterFullName)
    } catch (e: ClassNotFoundException) {
      // Purchase class not found
      return false
    }
    return true
  }

  private fun setProcessingPurchase(processing: Boolean) {
    processingPurchase.set(processing)
  }

  /**
   * Decides whether a request may go ahead. A stored error wins; next, a fresh
   * PURCHASE_NOT_INITIALIZED is returned while GbIapDelegate reports itself uninitialized;
   * otherwise null. The fresh error is built anew on each call and is not stored.
   */
  @VisibleForTesting
  internal fun getInitializeResult(): GamebaseException? {
    if (GamebaseExceptionChecks.isError(initializeResult)) {
      return initializeResult
    }

    // IapDelegate.initialize() 함수를 호출하지 않아 예외 처리가 되지 않은 케이스를 처리하다.
    if (!GbIapDelegate.isInitialized) {
      return GamebaseError.newErrorWithAppendMessage(
        "PurchaseIAPAdapter",
        GamebaseError.PURCHASE_NOT_INITIALIZED,
        "IapDelegate.isInitialized() is false."
      )
    }

    return null
  }

  /**
   * Runs its checks in a fixed order: adapter in build, version match, supported store code, store
   * id configured. A version mismatch is the only failure returned directly, and it does not touch
   * initializeResult. The other failures go through handleInitError and init returns null, so
   * callers see them only through later requests.
   */
  override fun init(gbIapConfiguration: GamebaseToastIapConfiguration): GamebaseException? {
    Logger.d("PurchaseIAPAdapter", "init($gbIapConfiguration)")
    val storeCode: String = gbIapConfiguration.getStoreCode()

    if (!isPurchaseAdapterIncludedInBuild(storeCode)) {
      var errorMessage = ""
      errorMessage += "Please check correct Gamebase IAP adapter (gamebase-adapter-purchase-)"
      errorMessage += " for "
      errorMessage += storeCode
      errorMessage += " is included in the build.gradle."

      handleInitError(errorMessage, gbIapConfiguration)
      return null
    }

    val versionError: GamebaseException? = getAdapterVersionError()
    if (versionError != null) {
      return versionError
    }

    if (!isAvailableStore(storeCode)) {
      val errorMessage = "The storeCode($storeCode) module is not supported by examplecorp.Available Store codes are ${
        ClassStrings.getStringsInClass(
          IapStoreCode::class.java.name, true
        )
      }"
      handleInitError(errorMessage, gbIapConfiguration)
      return null
    }

    // The configuration's store id map must contain the store code as a key; being a supported
    // code is not enough on its own.
    if (gbIapConfiguration.getStoreIdMap().containsKey(storeCode).not()) {
      val errorMessage =
        "The storeCode($storeCode) is not defined in Gamebase IAP Console. Please refer to console guide. https://docs.examplecorp.example/en/Game/Gamebase/en/oper-purchase/"
      handleInitError(errorMessage, gbIapConfiguration)
      return null
    }

    // initialize()를 호출하기 전, 결제 초기화 리포트를 null 값으로 갱신한다.
    val iapActivity = gbIapConfiguration.getActivity()
    val report = getInternalReport(iapActivity.applicationContext)

    report?.reportPurchaseInit(null, null, null)
    // initialize runs on the activity's UI thread and may finish after init has already returned
    // null. Until this block runs, a request is decided by GbIapDelegate.isInitialized.
    iapActivity.runOnUiThread {
      Logger.v("PurchaseIAPAdapter", "GbIapDelegate.initialize()")
      try {
        // 결제 라이브러리 초기화 호출
        GbIapDelegate.initialize(gbIapConfiguration)
        // Clears any error stored by an earlier init call, so a successful re-init lets requests
        // through again.
        initializeResult = null
      } catch (e: Exception) {
        e.printStackTrace()
        // An empty app key gets its own message in place of the exception text and stack trace.
        val errorMessage = if (gbIapConfiguration.appKey.isEmpty()) {
          "The app key of the IAP is empty.\n" +
                  "This is not a normal situation."
        } else {
          "Exception from GbIapDelegate.initialize().\n" +
                  "Error Message : ${e.message}\n" +
                  "Stack Trace : ${TextUtils.stackTraceOf(e)}"
        }
        Logger.e("PurchaseIAPAdapter", errorMessage)
        val error = GamebaseError.newErrorWithAppendMessage(
          "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
          GamebaseError.PURCHASE_NOT_INITIALIZED,
          errorMessage,
          e,
        )
        // Stored so that later requests fail with this error; it also goes to reportError.
        initializeResult = error

        reportError("PurchaseIAPAdapter.init()", errorMessage, error)
      }
    }
    return null
  }

  /**
   * The order matters: the init error is checked first, then the busy flag, and the flag is set
   * before the product lookup, so a second call during a slow product query is refused as well.
   * The product id comes from requestProductId, which calls back at once on a cache hit, or later
   * after a product query.
   */
  override fun purchase(
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    gamebasePayload: JSONObject,
    callback: (PurchasableReceipt?, GamebaseException?) -> Unit
  ) {
    Logger.d("PurchaseIAPAdapter", "purchase($storeCode, $itemSeq)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    if (isProcessingPurchase()) {
      Logger.w("PurchaseIAPAdapter", "Not finished previous purchasing yet.")
      val gamebaseException =
        GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING)

      callback.invoke(null, gamebaseException)
      return
    }
    setProcessingPurchase(true)

    try {
      // The itemSeqMap field is passed in. requestProductId only reads it, while
      // requestProductDetails refreshes the same map on a cache miss.
      requestProductId(activity, storeCode, itemSeq, itemSeqMap) { productId, exceptionId ->
        if (exceptionId == null) {
          // productId!! relies on requestProductId passing a non-null id whenever its error is
          // null, which each of its success branches does.
          val purchaseRequest = PurchaseParams.Builder()
            .productId(productId!!)
            .payload(gamebasePayload.toString())
            .build()

          try {
            // The flag is cleared first in the store callback, before the caller is told, so the
            // caller may start a new purchase from inside its own callback.
            GbIapDelegate.launchPurchaseFlow(activity, storeCode, purchaseRequest) { cbStoreCode: String, result: IapResult, purchasableReceipt: PurchasableReceipt? ->
              setProcessingPurchase(false)

              if (result.isSuccess) {
                Logger.d("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is succeeded : $cbStoreCode, $purchasableReceipt")
                callback.invoke(purchasableReceipt, null)

                // The caller is answered before the receipt check. A successful purchase whose
                // receipt fails isValidReceipt is still handed to the caller, and is also sent to
                // the internal report.
                if (!purchasableReceipt.isValidReceipt()) {
                  getInternalReport(activity.applicationContext)?.reportPurchaseReceipt(purchasableReceipt)
                }
              } else {
                val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
                Logger.w("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is failed : $gamebaseException")
                callback.invoke(null, gamebaseException)
              }
            }
          } catch (e: GbIapInProgressException) {
            // A GbIapInProgressException from the store layer maps to the same error code as this
            // class's own busy check.
            setProcessingPurchase(false)
            val gamebaseException =
              GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING, e)

            callback.invoke(null, gamebaseException)
          } catch (e: GbIapServiceNotInitException) {
            setProcessingPurchase(false)
            val gamebaseException = createGbIapServiceNotInitGamebaseError(e)

            callback.invoke(null, gamebaseException)
          }
        } else {
          // A lookup failure (bad itemSeq, unknown or invalid product, failed query, or not
          // initialized) clears the flag and passes the error through unchanged.
          setProcessingPurchase(false)
          callback.invoke(null, exceptionId)
        }
      }
    } catch (e: GbIapServiceNotInitException) {
      setProcessingPurchase(false)
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)

      callback.invoke(null, gamebaseException)
    }
  }

  /**
   * Calls GbIapDelegate.purchaseItem with the configuration and passes its receipt list through.
   * Unlike the consumable query, it checks no busy flag and no receipts.
   */
  override fun requestActivatedPurchases(
    activity: Activity,
    storeCode: String,
    purchasableConfiguration: PurchasableConfiguration,
    callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
  ) {
    Logger.d("PurchaseIAPAdapter", "requestActivatedPurchases($storeCode)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    try {
      GbIapDelegate.purchaseItem(
        activity,
        storeCode,
        purchasableConfiguration
      ) { cbStoreCode: String, result: IapResult, purchasableReceipts: List<PurchasableReceipt>? ->
        if (result.isSuccess) {
          Logger.d("PurchaseIAPAdapter", "requestActivatedPurchases.onPurchasesResponse() is succeeded : $cbStoreCode, $purchasableReceipts")
          callback.invoke(purchasableReceipts, null)
        } else {
          val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
          Logger.w("PurchaseIAPAdapter", "requestActivatedPurchases.onPurchasesResponse() is failed : $gamebaseException")
          callback.invoke(null, gamebaseException)
        }
      }
    } catch (e: GbIapServiceNotInitException) {
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)
      callback.invoke(null, gamebaseException)
    }
  }

  /**
   * activity may be null here, in which case getInternalReport receives a null context. After the
   * caller gets the full list, each receipt in it that fails isValidReceipt is reported.
   */
  override fun requestConsumablePurchases(
    activity: Activity?,
    storeCode: String,
    purchasableConfiguration: PurchasableConfiguration,
    callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
  ) {
    Logger.d("PurchaseIAPAdapter", "requestConsumablePurchases($storeCode)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    try {
      GbIapDelegate.consumePurchasableItem(
        activity,
        storeCode,
        purchasableConfiguration
      ) { cbStoreCode: String, result: IapResult, purchasableReceipts: List<PurchasableReceipt>? ->
        if (result.isSuccess) {
          Logger.d("PurchaseIAPAdapter", "requestConsumablePurchases.onPurchasesResponse() is succeeded : $cbStoreCode, $purchasableReceipts")
          callback.invoke(purchasableReceipts, null)

          purchasableReceipts?.forEach { purchasableReceipt ->
            if (!purchasableReceipt.isValidReceipt()) {
              getInternalReport(activity?.applicationContext)?.reportPurchaseReceipt(purchasableReceipt)
            }
          }
        } else {
          val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
          Logger.w("PurchaseIAPAdapter", "requestConsumablePurchases.onPurchasesResponse() is failed : $gamebaseException")
          callback.invoke(null, gamebaseException)
        }
      }
    } catch (e: GbIapServiceNotInitException) {
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)
      callback.invoke(null, gamebaseException)
    }
  }

  /**
   * On success, itemSeqMap is rebuilt before the caller's callback runs, so requestProductId
   * searches the lists with a fresh cache. If both lists hold the same itemSeq, the entry from
   * invalidProducts is written last and wins. On failure the map is left as it was.
   */
  override fun requestProductDetails(
    activity: Activity,
    storeCode: String,
    callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit
  ) {
    Logger.d("PurchaseIAPAdapter", "requestProductDetails($storeCode)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, null, error)
      return
    }

    try {
      GbIapDelegate.queryProducts(activity, storeCode) { cbStoreCode: String, result: IapResult, productDetails: List<PurchasableItem>?, invalidProducts: List<PurchasableItem>? ->
        if (result.isSuccess) {
          Logger.d(
            "PurchaseIAPAdapter",
            "requestProductDetails.onProductDetailsResponse() is succeeded : $cbStoreCode, $productDetails, $invalidProducts"
          )
          // 상품 정보를 itemSeqMap에 보관한다.
          itemSeqMap.clear()
          productDetails?.forEach { purchasableItem ->
            itemSeqMap[purchasableItem.itemSeq] = purchasableItem.marketItemId
          }
          invalidProducts?.forEach { purchasableItem ->
            itemSeqMap[purchasableItem.itemSeq] = purchasableItem.marketItemId
          }

          callback.invoke(productDetails, invalidProducts, null)
        } else {
          val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
          Logger.w("PurchaseIAPAdapter", "requestProductDetails.onProductDetailsResponse() is failed : $gamebaseException")
          callback.invoke(null, null, gamebaseException)
        }
      }
    } catch (e: GbIapServiceNotInitException) {
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)
      callback.invoke(null, null, gamebaseException)
    }
  }

  /**
   * Resolves an itemSeq to a market item id. Example: itemSeq 0 fails at once with
   * INVALID_PARAMETER. An itemSeq 7 cached as "gem_100" calls back right away with "gem_100". An
   * uncached 7 triggers requestProductDetails and is looked up first in productDetails, then in
   * invalidProducts.
   */
  private fun requestProductId(
    activity: Activity,
    storeCode: String,
    itemSeq: Long,
    itemSeqMap: Map<Long, String>,
    callback: (String?, GamebaseException?) -> Unit
  ) {
    Logger.v("PurchaseIAPAdapter", "requestProductId($storeCode, $itemSeq)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    // productIds에 해당 itemSeq가 존재하는 Map이 있으면, 해당 필드를 바로 이용해서 구매를 진행한다.
    if (itemSeq < 1) {
      val gamebaseException = GamebaseError.newErrorWithAppendMessage(
        "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter",
        GamebaseError.INVALID_PARAMETER,
        "productId == isNullOrBlank(), itemSeq < 1"
      )
      callback.invoke(null, gamebaseException)
      return
    }

    // A cache hit skips the store query entirely; the callback then runs on the caller's thread
    // before this method returns.
    val cachedProductId = itemSeqMap[itemSeq]
    if (cachedProductId != null) {
      val productId = cachedProductId
      callback.invoke(productId, null)
    } else {
      try {
        requestProductDetails(activity, storeCode) { productDetails: List<PurchasableItem>?,
                                                     invalidProducts: List<PurchasableItem>?,
                                                     gamebaseException: GamebaseException? ->
          if (gamebaseException == null) {
            // An empty marketItemId counts as missing, the same as no match, and the search moves
            // on to invalidProducts.
            val productId: String? = productDetails?.find { it.itemSeq == itemSeq }?.marketItemId
            if (!productId.isNullOrEmpty()) {
              callback.invoke(productId, null)
            } else {
              val invalidProductId: String? = invalidProducts?.find { it.itemSeq == itemSeq }?.marketItemId
              // A match among the invalid products and no match at all both give
              // INVALID_PARAMETER; only the message differs.
              if (!invalidProductId.isNullOrEmpty()) {
                val errorMessage = "PurchaseIAPAdapter.requestProductId() failed invalidProduct : $invalidProductId"
                Logger.e("PurchaseIAPAdapter", errorMessage)
                callback.invoke(
                  null,
                  GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.INVALID_PARAMETER, errorMessage)
                )
              } else {
                val errorMessage = "PurchaseIAPAdapter.requestProductId() failed productId is not exist : $itemSeq"
                Logger.e("PurchaseIAPAdapter", errorMessage)
                callback.invoke(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.INVALID_PARAMETER, errorMessage))
              }
            }
          } else {
            // Errors from requestProductDetails, its init check included, are passed to the
            // callback unchanged.
            Logger.e("PurchaseIAPAdapter", "PurchaseIAPAdapter.requestProductId() failed requestProductDetails : $gamebaseException")
            callback.invoke(null, gamebaseException)
          }
        }
      } catch (e: GbIapServiceNotInitException) {
        val gamebaseException = createGbIapServiceNotInitGamebaseError(e)
        callback.invoke(null, gamebaseException)
      }
    }
  }

  /**
   * Reads only isIncludeExpiredSubscriptions from the configuration and hands that flag to
   * GbIapDelegate.queryPurchases; the status list is passed through as the store returns it.
   */
  override fun requestSubscriptionsStatus(
    activity: Activity,
    storeCode: String,
    purchasableConfiguration: PurchasableConfiguration,
    callback: (List<PurchasableSubscriptionStatus>?, GamebaseException?) -> Unit
  ) {
    val includeExpiredSubscriptions = purchasableConfiguration.isIncludeExpiredSubscriptions()
    Logger.d("PurchaseIAPAdapter", "requestSubscriptionsStatus($storeCode, $includeExpiredSubscriptions)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    try {
      GbIapDelegate.queryPurchases(
        activity,
        storeCode,
        includeExpiredSubscriptions,
      ) { cbStoreCode: String, result: IapResult, subscriptionStatuses: List<PurchasableSubscriptionStatus>? ->
        if (result.isSuccess) {
          Logger.d(
            "PurchaseIAPAdapter",
            "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is succeeded : $cbStoreCode, $subscriptionStatuses"
          )

          callback.invoke(subscriptionStatuses, null)
        } else {
          val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
          Logger.w(
            "PurchaseIAPAdapter",
            "requestSubscriptionsStatus.onSubscriptionsStatusResponse() is failed : $gamebaseException"
          )
          callback.invoke(null, gamebaseException)
        }
      }
    } catch (e: GbIapServiceNotInitException) {
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)
      callback.invoke(null, gamebaseException)
    }
  }

  /**
   * Skips the itemSeq lookup and uses marketItemId as given. The busy flag, the receipt report and
   * the error mapping follow the itemSeq overload.
   */
  override fun purchase(
    activity: Activity,
    storeCode: String,
    marketItemId: String,
    gamebaseProductId: String,
    gamebasePayload: JSONObject,
    developerPayload: String?,
    callback: (PurchasableReceipt?, GamebaseException?) -> Unit,
  ) {
    Logger.d("PurchaseIAPAdapter", "purchase($storeCode, $gamebaseProductId, $developerPayload)")

    val error = getInitializeResult()
    if (error != null) {
      callback.invoke(null, error)
      return
    }

    if (isProcessingPurchase()) {
      Logger.w("PurchaseIAPAdapter", "Not finished previous purchasing yet.")
      val gamebaseException =
        GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING)

      callback.invoke(null, gamebaseException)
      return
    }
    setProcessingPurchase(true)

    // gamebaseProductId를 JSONObject 형태로 만들어서 info 전달을 위한 PurchaseRequest.payload 필드에 설정한다.
    gamebasePayload.put("gamebaseProductId", gamebaseProductId)
    val purchaseRequest = PurchaseParams.Builder()
      .productId(marketItemId)
      .payload(gamebasePayload.toString())
      .developerPayload(developerPayload)
      .build()

    try {
      GbIapDelegate.launchPurchaseFlow(activity, storeCode, purchaseRequest) { cbStoreCode: String,
          result: IapResult,
          purchasableReceipt: PurchasableReceipt? ->
        setProcessingPurchase(false)
        if (result.isSuccess) {
          Logger.d(
            "PurchaseIAPAdapter",
            "purchase.onPurchaseResponse() is succeeded : $cbStoreCode, $purchasableReceipt"
          )

          callback.invoke(purchasableReceipt, null)

          // As in the itemSeq overload, a receipt failing isValidReceipt is reported only after
          // the caller already has it.
          if (!purchasableReceipt.isValidReceipt()) {
            getInternalReport(activity.applicationContext)?.reportPurchaseReceipt(purchasableReceipt)
          }
        } else {
          val gamebaseException = result.toGamebaseException("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter")
          Logger.w("PurchaseIAPAdapter", "purchase.onPurchaseResponse() is failed : $gamebaseException")

          callback.invoke(null, gamebaseException)
        }
      }
    } catch (e: GbIapInProgressException) {
      setProcessingPurchase(false)
      val gamebaseException = GamebaseError.newError("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter", GamebaseError.PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING, e)

      callback.invoke(null, gamebaseException)
    } catch (e: GbIapServiceNotInitException) {
      // The flag is cleared here too, since the store callback that would clear it never runs when
      // the launch throws.
      setProcessingPurchase(false)
      val gamebaseException = createGbIapServiceNotInitGamebaseError(e)

      callback.invoke(null, gamebaseException)
    }
  }
}
