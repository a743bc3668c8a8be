/*
 * Builds and sends the SDK's internal stability reports. Public report functions and the
 * GamebaseInternalReport methods choose a category, a stability body and user fields, then pass
 * them to buildReportFields. That function derives a stability code such as GB_AUTH_LOGIN_FAILED
 * and merges fixed device fields, system info, user fields, sub category, exception details and
 * version into one map. It hands the map to sendReport, which drops nulls and logs through a
 * logger for each app key when launching's stability settings allow. Shared state is
 * additionalFixedFields, the lazily built fixedFields and the stability set by launching updates.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.cynovio.android.ServiceZone
import com.cynovio.android.logger.Log
import com.cynovio.android.logger.LogLevel
import com.cynovio.android.logger.LoggerManager
import com.cynovio.android.logger.LoggerOptions
import com.cynovio.android.logger.settings.ConsoleSettings
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.common.isBlockedException
import com.pridalio.android.gamebase.common.isRetryableException
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import gamebase.util.maskField
import launchinglistener.LaunchingInfoListener
import org.json.JSONArray
import org.json.JSONObject
import report.interval.DailyBackoffRuleV3
import java.util.Locale

/**
 * Filled by initAppInfo with GBGameID and GBGameName; it is read only once, when fixedFields is
 * first built, so entries added after the first report never reach any report.
 */
private val additionalFixedFields = hashMapOf<String, String>()
/**
 * Device fields that stay the same for the process, built on the first report and reused for every
 * later one; additionalFixedFields is merged last, so a key there replaces a device key of the
 * same name.
 */
private val fixedFields: HashMap<String, String> by lazy {
    toJsonStringMap(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(Locale.ROOT),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        putAll(additionalFixedFields)
    }
}

/**
 * Keys passed to maskField by reportMaskedCredential, so their credential values are masked before
 * they are logged or reported.
 */
private val sensitiveKeys = setOf(
    "access_token",
    "gamebase_access_token",
    "access_token_secret",
    "authorization_code",
    "code_verifier"
)

/**
 * Adds no fields when isSuccess() holds; otherwise records the exception with its code, domain and
 * id, plus the cause's message and code when there is a cause. The exception object itself ends up
 * under txtGBException through toJsonStringMap.
 */
private val getGBExceptionFields: (gbException: GamebaseException?) -> Map<String, Any> = { gbException ->

    if (gbException.isSuccess()) {
        hashMapOf()
    } else {
        toJsonStringMap(
            "GBException" to gbException!!,
            "GBErrorCode" to gbException.code,
            "GBErrorDomain" to gbException.domain,
            "GBExceptionID" to gbException.exceptionId
        ).apply {

            val cause = gbException.cause
            if (cause != null) {

                putAll(toJsonStringMap("GBDetailErrorMessage" to cause.message.toString()))

                putAll(
                    if (cause is GamebaseException) {
                        toJsonStringMap("GBDetailErrorCode" to cause.code)
                    } else {
                        // A cause that is not a GamebaseException has no code of its own, so -1 is
                        // sent.
                        toJsonStringMap("GBDetailErrorCode" to "-1")
                    }
                )
            }

            // A retryable exception is flagged as GBIsUserCanceled Y and a blocked one as
            // GBIsExternalLibraryError Y.
            if (gbException.isRetryableException()) {
                putAll(toJsonStringMap("GBIsUserCanceled" to "Y"))
            }
            if (gbException.isBlockedException()) {
                putAll(toJsonStringMap("GBIsExternalLibraryError" to "Y"))
            }
        }
    }
}

/**
 * Gives the outcome part of a stability code; the success check runs first, then the retryable
 * check, and anything else is FAILED.
 */
private val getStabilityCodeSuffixWithException: (gbException: GamebaseException?) -> String = { gbException ->
    when {
        gbException.isSuccess() -> "SUCCESS"
        gbException.isRetryableException() -> "CANCELED"
        else -> "FAILED"
    }
}

/**
 * Curried so the body is fixed first and the category applied later; for example body LOGIN and
 * then category Auth give GB_AUTH_LOGIN.
 */
private val getStandardStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { category ->
        "GB_${category}_$stabilityBody".uppercase(Locale.ROOT)
    }
}
/**
 * Appends the outcome suffix to the body before the category is applied, so a failed LOGIN in
 * category Auth becomes GB_AUTH_LOGIN_FAILED and a retryable one GB_AUTH_LOGIN_CANCELED.
 */
private val getStabilityCodeFuncWithException: (gbException: GamebaseException?) -> (String) -> (String) -> String =
    { gbException ->
        { stabilityBody ->
            getStandardStabilityCodeFunc(
                "${stabilityBody}_${getStabilityCodeSuffixWithException(gbException)}"
            )
        }
    }
/**
 * Ignores the category passed to it and uses the IAP prefix, so body INIT_FAILED gives
 * GB_IAP_INIT_FAILED while the log type stays Purchase.
 */
private val getPurchaseStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    {
        "GB_IAP_$stabilityBody".uppercase(Locale.ROOT)
    }
}
/**
 * Same suffix rule as the standard code under the IAP prefix; body CONSUME with a failing
 * exception gives GB_IAP_CONSUME_FAILED.
 */
private val getPurchaseStabilityCodeFuncWithException: (gbException: GamebaseException?) -> (String) -> (String) -> String =
    { gbException ->
        { stabilityBody ->
            getPurchaseStabilityCodeFunc("${stabilityBody}_${getStabilityCodeSuffixWithException(gbException)}")
        }
    }

/**
 * Stores the package name and app label as fixed fields. An app without a label resource makes
 * getString throw; the exception is caught, so the report is still built, just without GBGameName.
 */
private fun initAppInfo(context: Context) {
    with(context) {
        applicationInfo.packageName?.let {
            additionalFixedFields["GBGameID"] = it
        }
        try {
            resources.getString(applicationInfo.labelRes).let {
                additionalFixedFields["GBGameName"] = it
            }
        } catch (e: Exception) {
            // IGNORE
        }
    }
}

/**
 * 현재 내부 레포트를 반환하고, 없으면 context를 이용하여 생성한다.
 */
fun getInternalReport(context: Context? = null): GamebaseInternalReport? {
    // Prefers the report held by GamebaseCore; otherwise a new instance is built on each call,
    // because the one created here is not stored.
    return GamebaseCore.getInstance().getInternalReport() ?: run {
        // When system info already has an application context, the report is built from the given
        // or the core's context, and the return leaves getInternalReport with it.
        if (GamebaseSystemInfo.getInstance().applicationContext != null) {
            createInternalReport(context)?.run {
                return this
            }
        }
        // Otherwise a given context first initializes system info and then builds the report; with
        // no context and no existing report the result is null and callers send nothing.
        context?.let {
            GamebaseSystemInfo.getInstance()
                .initialize(it, GamebaseLanguage())
            createInternalReport(context)
        }
    }
}

/**
 * A failed preference read becomes null and then the text null through toString, so both login
 * fields are always present.
 */
private fun getSystemInfoFields(stabilityCode: String): Map<String, Any> {
    val lastLoggedInUserId = try {
        PreferencesUtil.PreferencesAccessor.getString(
            "auth_last_logged_in_user_id",
            null
        )
    } catch (e: Exception) {
        null
    }
    val lastLoggedInIdp = try {
        PreferencesUtil.PreferencesAccessor.getString(
            "auth_last_logged_in_provider",
            null
        )
    } catch (e: Exception) {
        null
    }
    // Before initialization the zone comes from the last saved zone type, falling back to real on
    // a missing value or an error; it is uppercased below, so real is sent as REAL.
    val launchingZoneValue = if (GamebaseCore.getInstance().isInitialized()) {
        GamebaseSystemInfo.getInstance().zoneType
    } else {
        try {
            PreferencesUtil.getString(
                "init_last_user_zone_type",
                "real"
            ) ?: "real"
        } catch (e: Exception) {
            "real"
        }
    }
    // Kept as a JSONArray so toJsonStringMap stores it as JSON text under
    // txtGBNetworkCapabilities.
    val networkCapabilities: JSONArray = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)

    return toJsonStringMap(
        "GBStabilityCode" to stabilityCode,
        "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId,
        "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
        "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion,
        "GBLaunchingZone" to launchingZoneValue.uppercase(Locale.ROOT),
        "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
        "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
        "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
        "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
        "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
        "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
        "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
        "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().uppercase(Locale.ROOT),
        "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
        "GBLastLoggedInUserID" to lastLoggedInUserId.toString(),
        "GBLastLoggedInIDP" to lastLoggedInIdp.toString(),
         "GBNetworkCapabilities" to networkCapabilities
    ) as Map<String, Any>
}

/**
 * Uses the given context, else the core's application context, and returns null when both are
 * missing; the report gets the current zone type and no endpoint code.
 */
private fun createInternalReport(context: Context? = null): GamebaseInternalReport? {
    return (context ?: GamebaseCore.getInstance().getApplicationContext())?.run {
        GamebaseInternalReport(
            this,
            GamebaseSystemInfo.getInstance().zoneType,
            null
        )
    }
}

/**
 * Drops null values and turns the rest into strings. ValueObject, JSON, exceptions and collections
 * keep their toString text and maps become JSON, both under a key prefixed with txt: GBPayload
 * with a JSONObject becomes txtGBPayload, while GBErrorCode with a number stays GBErrorCode.
 */
private fun toJsonStringMap(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
    return pairs
        .filter { (_, value) -> value != null }
        .map { (key, value) ->
            when (value) {
                is ValueObject,
                is JSONObject,
                is JSONArray,
                is GamebaseException,
                is Collection<*> -> "txt$key" to value.toString()
                is Map<*, *> -> "txt$key" to JsonUtil.toJSONString(value)
                else -> key to value.toString()
            }
        }.toMap(hashMapOf())
}

/**
 * Reports at a fixed level with no exception, so the code has no outcome suffix: body ERROR_LOG in
 * category Internal gives GB_INTERNAL_ERROR_LOG.
 */
private fun buildLevelOnlyFields(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityBody: String
): Map<String, Any> =
    buildReportFields(
        null,
        logLevel,
        getStandardStabilityCodeFunc,
        internalReport,
        userFields,
        category,
        subCategory1,
        stabilityBody
    )

private fun buildReportFields(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    getStabilityCodeFunc: (String) -> (String) -> String,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityBody: String
): (Map<String, Any>) {
    val stabilityCode = getStabilityCodeFunc(stabilityBody)(category)
    // Returns the map sendReport built after dropping nulls, also when nothing reaches the logger.
    return internalReport.sendReport(
        logLevel, // 로그 레벨
        category,
        stabilityCode,
        fixedFields +                                   // Field information, fixed
            getSystemInfoFields(stabilityCode) +        // SystemInfo
            userFields +                                // Field information from user
            (subCategory1?.let {
                toJsonStringMap("GBSubCategory1" to it)
            } ?: hashMapOf()) +                 // sub category field
            getGBExceptionFields(gbException) +         // Exception information
            toJsonStringMap("GBInternalReportVersion" to internalReport.getInternalReportVersion()) +  // Internal report version field
            (internalReport.getEndpointCodeKey()?.let {
                toJsonStringMap("GBProjectTypeCode" to it)
            } ?: hashMapOf())                   // when endpoint code exist, it will be added
    )
}

/**
 * Log level and stability suffix come from the same exception: a success is INFO with _SUCCESS, a
 * retryable one INFO with _CANCELED, anything else ERROR with _FAILED.
 */
private fun buildExceptionFields(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityBody: String
): (Map<String, Any>) =
    buildReportFields(
        gbException,
        getLogLevel(gbException),
        getStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        category,
        subCategory1,
        stabilityBody
    )

/**
 * A retryable exception stays at INFO like a success, so it is sent only when the stability log
 * level admits INFO.
 */
private val getLogLevel: (gbException: GamebaseException?) -> LogLevel = {
    when {
        it.isSuccess() -> LogLevel.INFO
        it.isRetryableException() -> LogLevel.INFO
        else -> LogLevel.ERROR
    }
}

/**
 * Passes no context, so it returns null and sends nothing when no report exists or can be built
 * from system info.
 */
fun reportInternalLog(
    funcName: String?,
    errorLog: String?,
    gbException: GamebaseException? = null,
    payload: JSONObject? = null
): Unit? = getInternalReport()?.sendInternalLog(funcName, errorLog, gbException, payload)

fun reportErrorLog(errorLog: String) {
    getInternalReport()?.sendErrorLog(errorLog)
}

fun reportError(funcName: String?, errorLog: String? = null, gbException: GamebaseException? = null) {
    getInternalReport()?.sendError(funcName, errorLog, gbException)
}

/**
 * No exception is passed, so the code has no outcome suffix and the given level is used as is.
 */
private fun reportPurchaseLog(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityBody: String
) {
    buildReportFields(
        null,
        logLevel,
        getPurchaseStabilityCodeFunc,
        internalReport,
        userFields,
        "Purchase",
        null,
        stabilityBody
    )
}

/**
 * The caller picks the log level, while the stability code still takes its outcome suffix from the
 * exception.
 */
private fun reportWithStabilityCode(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityBody: String
) {
    buildReportFields(
        gbException,
        logLevel,
        getStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        category,
        subCategory1,
        stabilityBody
    )
}

fun reportVersionMismatched(funcName: String, errorLog: String) {
    // The command key holds the function name, for example reportVersionMismatched.init, so each
    // function name gets its own key in ignoreDuplicatedCommand under the given rule.
    ignoreDuplicatedCommand("reportVersionMismatched.$funcName", DailyBackoffRuleV3()) {
        reportInternalLog(funcName, errorLog)
    }
}

/**
 * Level and suffix both come from the exception, under category Purchase with no sub category.
 */
private fun reportPurchaseException(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityBody: String
) {
    buildReportFields(
        gbException,
        getLogLevel(gbException),
        getPurchaseStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        "Purchase",
        null,
        stabilityBody
    )
}

private fun reportAuthProviderInfo(
    gbException: GamebaseException?,
    authProvider: String,
    additionalInfo: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityBody: String
) {
    // 문자열로 변환하지 않고 그대로 전달할 값인지 확인한다.
    fun Any?.isComplexObject(): Boolean =
        this != null && (this is ValueObject || this is JSONObject || this is GamebaseException || this is Map<*, *>)

    // Starts with provider_name, then copies additionalInfo, where a key named provider_name would
    // replace it. Complex values stay objects for maskField; others become text, a null value
    // becoming the text null.
    val credential: Map<String, Any?> = hashMapOf<String, Any?>().also { map ->
        map.putAll(
            toJsonStringMap(
                "provider_name" to authProvider
            )
        )

        additionalInfo?.run {
            map.putAll(
                additionalInfo.map {
                    it.key to when {
                        it.value.isComplexObject() -> it.value!!
                        else -> it.value.toString()
                    }
                }.toMap()
            )
        }
    }

    reportMaskedCredential(
        gbException,
        credential,
        providerKey,
        internalReport,
        subCategory1,
        stabilityBody
    )
}

private fun reportMaskedCredential(
    gbException: GamebaseException?,
    credential: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityBody: String
) {
    // A missing credential gives an empty provider name; a credential without provider_name gives
    // the text null.
    val providerName = credential?.let { it["provider_name"].toString() } ?: ""

    // Every credential entry passes through maskField before it is logged below or put into any
    // report field.
    val maskedCredential: MutableMap<String, Any?> = mutableMapOf<String, Any?>().also { map ->
        if (null != credential) {
            credential.forEach { (key, value) ->
                val maskedValue = maskField(key, value, sensitiveKeys)
                Logger.d("GamebaseInternalReport", "masked credential => " + key + " : " + maskedValue)
                map[key] = maskedValue
            }
        }
    }

    val gbExceptionMap: MutableMap<String, Any?> = HashMap()

    // The provider name goes under the caller's providerKey, so each caller chooses that field
    // name.
    toJsonStringMap(providerKey to providerName)
        .run {
            gbExceptionMap.putAll(this)
            // credentialMap is the same map as maskedCredential; the mapping key and ticket are
            // moved to top-level fields and removed before GBCredential is added, so they are not
            // sent twice.
            maskedCredential.let { credentialMap ->
                if (maskedCredential.containsKey("GBForcingMappingKey")) {
                    val mappingKey = maskedCredential["GBForcingMappingKey"]

                    gbExceptionMap.putAll(
                        toJsonStringMap("GBForcingMappingKey" to mappingKey)
                    )
                    credentialMap.remove("GBForcingMappingKey")
                }

                if (maskedCredential.containsKey("GBForcingMappingTicket")) {
                    val mappingTicket = maskedCredential["GBForcingMappingTicket"]

                    gbExceptionMap.putAll(
                        toJsonStringMap("GBForcingMappingTicket" to mappingTicket)
                    )
                    credentialMap.remove("GBForcingMappingTicket")
                }
                // GBCredential holds a map, so it is sent as JSON text under txtGBCredential.
                gbExceptionMap.putAll(
                    toJsonStringMap("GBCredential" to credentialMap)
                )

                // The third IdP code is copied to GBLoginThirdIDPCode and also stays inside the
                // credential.
                maskedCredential["thirdIdPCode"]?.let {
                    gbExceptionMap.putAll(
                        toJsonStringMap("GBLoginThirdIDPCode" to it.toString())
                    )
                }
            }
        }

    buildExceptionFields(
        gbException,
        internalReport,
        gbExceptionMap,
        "Auth",
        subCategory1,
        stabilityBody
    )
}

/**
 * Category Auth with sub category TransferAccount, which is sent as GBSubCategory1.
 */
private fun reportTransferAccount(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityBody: String
) {
    buildExceptionFields(
        gbException,
        internalReport,
        userFields,
        "Auth",
        "TransferAccount",
        stabilityBody
    )
}

/**
 * The SDK's internal report: stability and error logs about the SDK itself, with the fields built
 * above, sent by the companion logger SDK under launching's stability app key while its use flag is
 * on and the log is at or above its log level (nothing is sent before launching info arrives).
 */
class GamebaseInternalReport(
    private val context: Context,
    private val zoneType: String?,
    private val endpointCode: String?
) : LaunchingInfoListener {
    /**
     * Replaced on each launching update, so a later update can turn sending on or off or change
     * the app key.
     */
    private var stability: LaunchingStability? = null

    init {
        // Must run before fixedFields is first read, or GBGameID and GBGameName are missing for
        // the life of the process.
        initAppInfo(context)
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        stability = launchingInfo.tcgbStability
    }

    fun getInternalReportVersion(): String = INTERNAL_REPORT_VERSION

    fun getEndpointCodeKey(): String? = endpointCode

    fun sendReport(logLevel: LogLevel, category: String, stabilityCode: String, fields: Map<String, Any?>): Map<String, Any> {
        // Null values are removed first, so both the logged and the returned map hold only
        // non-null values.
        val sent = fields.filterValues { it != null }.mapValues { it.value!! }
        Logger.d("GamebaseInternalReport", "[$logLevel] $category $stabilityCode $sent")
        // Sends only when the use flag is on and the level is not lower than the stability log
        // level, DEBUG when findOrDefault finds none; with WARN set, an INFO report is only
        // written to the debug log.
        stability?.takeIf { it.isUseFlag && !logLevel.isLowerThan(LogLevel.findOrDefault(it.logLevel, LogLevel.DEBUG)) }?.let {
            getLogger(it.appKey)?.log(Log.builder().setType(category).setLevel(logLevel).setBody(stabilityCode).putFields(sent).build())
        }
        return sent
    }

    /**
     * Locks the shared LoggerManager so two threads cannot both create a logger for one app key;
     * later calls reuse it, with the zone from zoneType or REAL.
     */
    private fun getLogger(key: String): com.cynovio.android.logger.Logger? {
        val loggerManager = LoggerManager.getInstance()
        return synchronized(loggerManager) {
            if (loggerManager.hasLogger(key)) {
                loggerManager.getLogger(key)
            } else {
                loggerManager.createLogger(
                    context.applicationContext,
                    LoggerOptions.LoggerOptionsBuilder()
                        .setAppKey(key)
                        .setZone(ServiceZone.findOrDefault(zoneType, ServiceZone.REAL))
                        .setSettings(ConsoleSettings())
                        .build()
                )
            }
        }
    }

    /**
     * Level and suffix come from the exception, so a successful one is sent at INFO as
     * GB_INTERNAL_INTERNAL_LOG_SUCCESS.
     */
    fun sendInternalLog(funcName: String?, errorLog: String?, gbException: GamebaseException?, payload: JSONObject?) {
        buildExceptionFields(
            gbException, this,
            toJsonStringMap("GBFuncName" to funcName, "GBErrorLog" to errorLog, "GBPayload" to payload),
            "Internal", null, "INTERNAL_LOG"
        )
    }

    /**
     * Always ERROR as GB_INTERNAL_ERROR_LOG, with no exception fields.
     */
    fun sendErrorLog(errorLog: String) {
        buildLevelOnlyFields(LogLevel.ERROR, this, toJsonStringMap("GBErrorLog" to errorLog), "Internal", null, "ERROR_LOG")
    }

    fun sendError(funcName: String?, errorLog: String?, gbException: GamebaseException?) {
        buildExceptionFields(
            gbException, this,
            toJsonStringMap("GBFuncName" to funcName, "GBErrorLog" to errorLog),
            "Internal", null, "ERROR"
        )
    }

    /**
     * Sent at WARN under Auth with sub category LoggedOut; the event data goes under
     * txtGBEventData only if it is a ValueObject, otherwise under GBEventData as text.
     */
    fun reportLoggedOut(data: GamebaseEventLoggedOutData?) {
        buildLevelOnlyFields(LogLevel.WARN, this, toJsonStringMap("GBEventData" to data), "Auth", "LoggedOut", "LOGGED_OUT")
    }

    fun reportWebViewException(apiName: String?, webViewHistory: String?, gbException: GamebaseException?, payload: JSONObject?) {
        buildExceptionFields(
            gbException, this,
            toJsonStringMap("GBFuncName" to apiName, "GBWebViewHistory" to webViewHistory, "GBPayload" to payload),
            "WebView", null, "WEBVIEW_EXCEPTION"
        )
    }

    /**
     * The configuration can be any type, so toJsonStringMap picks its key: a map becomes
     * txtGBConfiguration as JSON, a plain object GBConfiguration as text.
     */
    fun reportInvalidUrl(url: String?, configuration: Any?, gbException: GamebaseException?) {
        buildExceptionFields(
            gbException, this,
            toJsonStringMap("GBUrl" to url, "GBConfiguration" to configuration),
            "WebView", null, "WEBVIEW_INVALID_URL"
        )
    }

    /**
     * Sent at WARN with no exception, so its code is GB_WEBVIEW_WEBVIEW_NOT_CLOSED.
     */
    fun reportWebViewNotClosed(previousUrl: String?, newUrl: String?, configuration: Any?) {
        buildLevelOnlyFields(
            LogLevel.WARN, this,
            toJsonStringMap("GBPreviousUrl" to previousUrl, "GBUrl" to newUrl, "GBConfiguration" to configuration),
            "WebView", null, "WEBVIEW_NOT_CLOSED"
        )
    }

    /**
     * The details map is sent as JSON under txtGBDetails, at ERROR as GB_WEBVIEW_WEBVIEW_CRASH.
     */
    fun reportWebViewCrash(url: String?, details: Map<String, Any>?) {
        buildLevelOnlyFields(
            LogLevel.ERROR, this,
            toJsonStringMap("GBUrl" to url, "GBDetails" to details),
            "WebView", null, "WEBVIEW_CRASH"
        )
    }

    /** Reports a failed purchase init with its settings; a null error (a new init) sends nothing. */
    fun reportPurchaseInit(iapAppKey: String?, purchaseInitSettings: JSONObject?, errorLog: String?) {
        errorLog ?: return
        // Sent at ERROR as GB_IAP_INIT_FAILED, with the settings JSONObject under
        // txtGBPurchaseInitSettings.
        reportPurchaseLog(LogLevel.ERROR, this,
            toJsonStringMap("GBIapAppKey" to iapAppKey, "GBPurchaseInitSettings" to purchaseInitSettings, "GBErrorLog" to errorLog),
            "INIT_FAILED")
    }

    /** Reports a receipt the store gave that is not valid. */
    fun reportPurchaseReceipt(receipt: PurchasableReceipt?) {
        // Sent at WARN as GB_IAP_INVALID_RECEIPT; a null receipt is dropped by toJsonStringMap,
        // leaving only the common fields.
        reportPurchaseLog(LogLevel.WARN, this, toJsonStringMap("GBReceipt" to receipt), "INVALID_RECEIPT")
    }

    companion object {
        /**
         * Sent with every report as GBInternalReportVersion.
         */
        private const val INTERNAL_REPORT_VERSION = "1.0.0"
    }
}
