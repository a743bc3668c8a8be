package com.pridalio.android.gamebase

import android.content.Context
import app.report.rule.DailyDelayRule
import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.common.isBlockedException
import com.pridalio.android.gamebase.common.isRetryableException
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import org.json.JSONArray
import org.json.JSONObject

private typealias GBLogger = Logger

// Maps a stability body to a function that maps a category to the stability code
private typealias GetStabilityCodeFuncType = (String) -> (String) -> String

private val additionalFixedFields = HashMap<String, String>()

/**
 * Built once on first report. Entries put into additionalFixedFields after that first access never
 * reach any report, so addGameInfo has to run before the first stability log.
 */
private val fixedFields by lazy {
    toStringFields(
        "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.uppercase(),
        "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
        "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
        "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        additionalFixedFields.forEach {
            put(it.key, it.value)
        }
    }
}

private val getGBExceptionFields: (GamebaseException?) -> Map<String, Any> = {
    when {
        it.isSuccess -> hashMapOf()
        else -> it!!.run {
            toStringFields(
                "GBException" to this,
                "GBErrorCode" to code,
                "GBErrorDomain" to domain
            ).also { fields ->
                if (cause != null) {
                    fields.putAll(toStringFields("GBDetailErrorMessage" to cause!!.message.toString()))
                    // "-1" marks a cause that is not a GamebaseException and so carries no
                    // Gamebase code.
                    fields.putAll(if (cause is GamebaseException) toStringFields("GBDetailErrorCode" to (cause as GamebaseException).code) else toStringFields("GBDetailErrorCode" to "-1"))
                }

                // GBIsUserCanceled is driven by isRetryableException, the same check that yields
                // the CANCELED suffix and the INFO level.
                if (isRetryableException) {
                    fields.putAll(toStringFields("GBIsUserCanceled" to "Y"))
                }

                if (isBlockedException) {
                    fields.putAll(toStringFields("GBIsExternalLibraryError" to "Y"))
                }
            }
        }
    }
}

private val getStabilityCodeSuffixWithException: (GamebaseException?) -> String = {
    when {
        it.isSuccess -> "SUCCESS"
        it.isRetryableException -> "CANCELED"
        else -> "FAILED"
    }
}

/**
 * Example: body "Login" and category "Auth" give "GB_AUTH_LOGIN".
 */
private val getStandardStabilityCodeFunc: GetStabilityCodeFuncType = { stabilityBody ->
    { stabilityCategory ->
        "GB_${stabilityCategory}_${stabilityBody}".uppercase()
    }
}

/**
 * Appends the outcome before the category is applied. For example, a retryable exception with body
 * "Login" and category "Auth" gives "GB_AUTH_LOGIN_CANCELED".
 */
private val getStabilityCodeFuncWithException: (GamebaseException?) -> GetStabilityCodeFuncType = { exception ->
    { stabilityBody ->
        val newStabilityBody = "${stabilityBody}_${getStabilityCodeSuffixWithException(exception)}"
        getStandardStabilityCodeFunc(newStabilityBody)
    }
}

/**
 * The category argument is ignored, so every purchase code starts with "GB_IAP_". For example,
 * body "Consume" gives "GB_IAP_CONSUME".
 */
private val getPurchaseStabilityCodeFunc: GetStabilityCodeFuncType = { purchaseStabilityBody ->
    {
        "GB_IAP_${purchaseStabilityBody}".uppercase()
    }
}

private val getPurchaseStabilityCodeFuncWithException: (GamebaseException?) -> GetStabilityCodeFuncType = { exception ->
    { purchaseStabilityBody ->
        val newStabilityBody = "${purchaseStabilityBody}_${getStabilityCodeSuffixWithException(exception)}"
        getPurchaseStabilityCodeFunc(newStabilityBody)
    }
}

// region report

private val getLogLevel: (GamebaseException?) -> LogLevel = {
    when {
        it.isSuccess -> LogLevel.INFO
        // Canceled outcomes are logged at INFO, not ERROR.
        it.isRetryableException -> LogLevel.INFO
        else -> LogLevel.ERROR
    }
}

/**
 * Exception을 포함하는 Stability report
 */
private fun reportStabilityWithException(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
) {
    buildFields(
        gbException,
        logLevel,
        getStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        category,
        subCategory1,
        stabilityCodeBody
    )
}

private fun reportAuthProviderInternal(
    gamebaseException: GamebaseException?,
    authProvider: String,
    authInfo: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityBody: String
) {
    val newAdditionalProviderFields = hashMapOf<String, Any?>()
    newAdditionalProviderFields.putAll(toStringFields("provider_name" to authProvider))

    val authInfoFields = authInfo?.mapValues {
        // Structured values are passed through unchanged so toStringFields can serialize them
        // under a "txt" key. Everything else is stringified here, and a null value becomes "null".
        if (it.value.isStructuredValue) {
            it.value!!
        } else {
            it.value.toString()
        }
    }
    authInfoFields?.let { newAdditionalProviderFields.putAll(it) }

    reportAuthCredentialInternal(gamebaseException, newAdditionalProviderFields, providerKey, internalReport, subCategory1, stabilityBody)
}

private fun reportAuthCredentialInternal(
    gamebaseException: GamebaseException?,
    authInfo: Map<String, Any?>?,
    providerKey: String,
    internalReport: GamebaseInternalReport,
    subCategory1: String?,
    stabilityBody: String
) {
    // If authInfo lacks "provider_name", toString of the missing value gives the text "null", not
    // an empty string.
    val providerName = if (authInfo != null) authInfo["provider_name"].toString() else ""
    val newAdditionalCredentialFields = hashMapOf<String, Any?>()

    newAdditionalCredentialFields.putAll(toStringFields(providerKey to providerName))
    // This works on a copy, so the caller's map is not modified. The forcing-mapping keys are
    // removed from the copy so they appear only as their own fields and not again inside
    // GBCredential.
    authInfo?.toMutableMap()?.let { authInfoFields ->
        if (authInfoFields.containsKey("GBForcingMappingKey")) {
            newAdditionalCredentialFields.putAll(toStringFields("GBForcingMappingKey" to authInfoFields["GBForcingMappingKey"]))
            authInfoFields.remove("GBForcingMappingKey")
        }
        if (authInfoFields.containsKey("GBForcingMappingTicket")) {
            newAdditionalCredentialFields.putAll(toStringFields("GBForcingMappingTicket" to authInfoFields["GBForcingMappingTicket"]))
            authInfoFields.remove("GBForcingMappingTicket")
        }
        newAdditionalCredentialFields.putAll(toStringFields("GBCredential" to authInfoFields))
        // thirdIdPCode stays inside GBCredential and is also reported as a separate field.
        authInfoFields["thirdIdPCode"]?.let {
            newAdditionalCredentialFields.putAll(toStringFields("GBLoginThirdIDPCode" to it.toString()))
        }
    }

    buildExceptionFields(gamebaseException, internalReport, newAdditionalCredentialFields, "Auth", subCategory1, stabilityBody)
}

fun reportErrorLog(errorLog: String) {
    // Falls back to a fresh report when the core holds none. Nothing is sent if no application
    // context is available.
    val internalLog = GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull()
    internalLog?.sendErrorLog(errorLog)
}

fun createInternalReport(context: Context): GamebaseInternalReport {
    return GamebaseInternalReport(context, null, GamebaseSystemInfo.getInstance().zoneType, null)
}

private fun addGameInfo(context: Context) {
    context.applicationInfo.packageName?.let {
        additionalFixedFields["GBGameID"] = it
    }

    // labelRes is 0 when the label is a literal string. getString then throws, and GBGameName is
    // simply omitted.
    try {
        context.resources.getString(context.applicationInfo.labelRes).let {
            additionalFixedFields["GBGameName"] = it
        }
    } catch (e: Exception) {
    }
}

// endRegion

// region private

private fun logTransferAccount(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildExceptionFields(gbException, internalReport, userFields, "Auth", "TransferAccount", stabilityCodeBody)
}

// endRegion

fun createInternalReportOrNull(context: Context? = GamebaseCore.getInstance().getApplicationContext()) =
    context?.run {
        GamebaseInternalReport(this, null, GamebaseSystemInfo.getInstance().zoneType, null)
    }

fun reportPayload(
    funcName: String?,
    errorLog: String?,
    gbException: GamebaseException? = null,
    payload: JSONObject? = null
): Unit? {
    val report = (GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull())
    return report?.sendFunctionLogWithPayload(funcName, errorLog, gbException, payload)
}

fun reportFunctionLog(
    funcName: String?,
    errorLog: String? = null,
    gbException: GamebaseException? = null
) {
    val report = (GamebaseCore.getInstance().getInternalReport() ?: createInternalReportOrNull())
    report?.sendFunctionLog(funcName, errorLog, gbException)
}

fun reportVersionMismatched(funcName: String, errorLog: String) {
    // The dedupe key includes funcName, so each function's mismatch is limited separately under
    // DailyDelayRule.
    ignoreDuplicatedCommand("reportVersionMismatched.$funcName", DailyDelayRule()) {
        reportPayload(funcName, errorLog)
    }
}

// region private

private val Any?.isStructuredValue: Boolean
    get() {
        return when {
            this == null -> false
            this is ValueObject -> true
            this is JSONObject -> true
            this is GamebaseException -> true
            this is Map<*, *> -> true
            else -> false
        }
    }

private fun toStringFields(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
    val stringFields = hashMapOf<String, String>()
    // Pairs with a null value are dropped entirely. A null that was already turned into a String
    // upstream arrives as the text "null" and is kept.
    stringFields.putAll(pairs.filter { it.second != null }
        .map {
            // Structured values get a "txt" prefix on their key. For example, "GBCredential" with
            // a Map becomes "txtGBCredential" holding a JSON string, and a JSONArray under
            // "GBNetworkCapabilities" becomes "txtGBNetworkCapabilities".
            if (it.second is ValueObject || it.second is JSONObject || it.second is JSONArray || it.second is GamebaseException || it.second is Collection<*>) {
                "txt${it.first}" to it.second.toString()
            } else if (it.second is Map<*, *>) {
                "txt${it.first}" to JsonUtil.toJSONString(it.second)
            } else {
                it.first to it.second.toString()
            }
        }.toMap())
    return stringFields
}

private fun buildStandardFields(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    return buildFields(null, logLevel, getStandardStabilityCodeFunc, internalReport, userFields, category, subCategory1, stabilityCodeBody)
}

private fun buildFields(
    gbException: GamebaseException?,
    logLevel: LogLevel,
    getStabilityCodeFunc: GetStabilityCodeFuncType,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    val stabilityCode = getStabilityCodeFunc(stabilityCodeBody)(category)
    val subCategoryField = subCategory1?.let { toStringFields("GBSubCategory1" to it) } ?: hashMapOf()

    val internalReportVersionField = toStringFields("GBInternalReportVersion" to internalReport.internalReportVersion)
    val projectTypeCode = internalReport.projectTypeCode
    val projectTypeCodeFields = projectTypeCode?.let { toStringFields("GBProjectTypeCode" to it) } ?: hashMapOf()

    // Maps are merged with +, so a later map wins on a duplicate key. userFields can override
    // fixed and base fields, and exception fields, report version and project type override
    // userFields.
    return internalReport.sendStabilityLog(
        logLevel,
        category,
        stabilityCode,
        fixedFields + buildBaseFields(stabilityCode) + userFields + subCategoryField + getGBExceptionFields(gbException) + internalReportVersionField + projectTypeCodeFields
    )
}

private fun buildExceptionFields(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    category: String,
    subCategory1: String?,
    stabilityCodeBody: String
): Map<String, Any?> {
    return buildFields(
        gbException,
        getLogLevel(gbException),
        getStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        category,
        subCategory1,
        stabilityCodeBody
    )
}

private fun logPurchaseException(
    gbException: GamebaseException?,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildFields(
        gbException,
        getLogLevel(gbException),
        getPurchaseStabilityCodeFuncWithException(gbException),
        internalReport,
        userFields,
        "Purchase",
        null,
        stabilityCodeBody
    )
}


private fun logPurchase(
    logLevel: LogLevel,
    internalReport: GamebaseInternalReport,
    userFields: Map<String, Any?>,
    stabilityCodeBody: String
) {
    buildFields(null, logLevel, getPurchaseStabilityCodeFunc, internalReport, userFields, "Purchase", null, stabilityCodeBody)
}

private fun buildBaseFields(stabilityCode: String): Map<String, Any> {
    // A failed read yields null, which toString below turns into the text "null". The field is
    // still sent.
    val lastLoggedInGamebaseUserId: String? = try {
        PreferencesUtil.getString2("auth_last_logged_in_user_id", null)
    } catch (ex: Exception) {
        null
    }

    val lastLoggedInIdpName: String? = try {
        PreferencesUtil.getString2("auth_last_logged_in_idp", null)
    } catch (ex: Exception) {
        null
    }

    // Before initialization, the last saved zone type is used, falling back to "real", which is
    // sent as "REAL".
    val zoneType =
        if (GamebaseCore.getInstance().isInitialized()) {
            GamebaseSystemInfo.getInstance().zoneType
        } else {
            try {
                PreferencesUtil.getString2("init_last_user_zone_type", "real") ?: "real"
            } catch (ignored: Exception) {
                "real"
            }
        }

    val networkCapabilitiesJsonString = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)

    return toStringFields("GBStabilityCode" to stabilityCode,
        "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId,
        "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
        "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion,
        "GBLaunchingZone" to zoneType.uppercase(),
        "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
        "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
        "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
        "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
        "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
        "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
        "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
        "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().uppercase(),
        "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
        "GBLastLoggedInUserID" to lastLoggedInGamebaseUserId.toString(),
        "GBLastLoggedInIDP" to lastLoggedInIdpName.toString(),
        "GBNetworkCapabilities" to networkCapabilitiesJsonString)
}

// endRegion
