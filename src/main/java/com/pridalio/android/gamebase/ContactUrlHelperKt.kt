/*
 * Builds and checks the inputs of a customer-support contact request. The csType string is parsed
 * to a ContactUrlType: null or empty gives NONE, and a name that matches no constant gives
 * NOT_DEFINED. isValidContactRequest uses that type to decide whether a request may go ahead.
 * buildContactQueryParams uses it to fill a map of app and device details. Every value in that map
 * passes through encodeUrlComponent, so text that is already encoded is not encoded a second time.
 */
package com.pridalio.android.gamebase

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Charset name given to both URLDecoder and URLEncoder, so decoding and encoding use the same
 * charset.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
const val URL_ENCODING = "utf-8"

// Encodes the value only when it is not already URL-encoded.
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun String.encodeUrlComponent(): String {
    // For example, "a b" decodes to itself and becomes "a+b", while "a%20b" decodes differently
    // and is kept as is. A plus counts as itself, and text that does not decode, such as "50%",
    // is encoded.
    return if (this == runCatching { URLDecoder.decode(replace("+", "%2B"), URL_ENCODING) }.getOrDefault(this)) {
        URLEncoder.encode(this, URL_ENCODING)
    } else {
        this
    }
}

/**
 * Only the GAMEBASE type fills the map, and every other type, NONE and NOT_DEFINED included,
 * returns it empty. storeCode is added only when it is non-null. extraData is added only when the
 * configuration has a non-empty map, which is turned into JSON and then encoded as one value.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun buildContactQueryParams(
    csType: String?,
    gamebaseSystemInfo: GamebaseSystemInfo,
    configuration: ContactConfiguration? = null
): HashMap<String, String> {
    val queryParams = HashMap<String, String>()
    when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE -> {
            gamebaseSystemInfo.storeCode?.let {
                queryParams["storeCode"] = it.encodeUrlComponent()
            }
            queryParams["clientVersion"] = gamebaseSystemInfo.appVersion.toString().encodeUrlComponent()
            queryParams["sdkVersion"] = gamebaseSystemInfo.sdkVersion.encodeUrlComponent()
            queryParams["deviceModel"] = gamebaseSystemInfo.deviceModel.toString().encodeUrlComponent()
            queryParams["osVersion"] = gamebaseSystemInfo.osVersion.encodeUrlComponent()
            queryParams["deviceCountryCode"] = gamebaseSystemInfo.countryCodeOfDevice.encodeUrlComponent()
            queryParams["usimCountryCode"] = gamebaseSystemInfo.countryCodeOfUSIM.encodeUrlComponent()
            queryParams["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer.encodeUrlComponent()
            val extraData = configuration?.extraData
            if (!extraData.isNullOrEmpty()) {
                queryParams["extraData"] = JsonUtil.toJson(configuration!!.extraData).encodeUrlComponent()
            }
        }
        else -> {
        }
    }
    return queryParams
}

/**
 * Null or empty is checked first so it maps to NONE rather than falling into the NOT_DEFINED
 * branch. valueOf matches constant names exactly, so "gamebase" in lower case gives NOT_DEFINED.
 */
private fun parseContactUrlType(csType: String?): ContactUrlType {
    if (csType.isNullOrEmpty()) {
        return ContactUrlType.NONE
    }

    return try {
        ContactUrlType.valueOf(csType)
    } catch (e: IllegalArgumentException) {
        ContactUrlType.NOT_DEFINED
    }
}

/**
 * GAMEBASE and TOAST pass only with both a non-empty userId and a non-empty accessToken. CUSTOM is
 * rejected without logging. NONE, NOT_DEFINED and any other type are rejected with a warning and
 * an internal log report that quote the raw csType.
 */
fun isValidContactRequest(csType: String?, userId: String?, accessToken: String?): Boolean {
    val isUserAndTokenValid = !userId.isNullOrEmpty() && !accessToken.isNullOrEmpty()
    return when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE,
        ContactUrlType.TOAST -> isUserAndTokenValid
        ContactUrlType.CUSTOM -> false
        else -> {
            val message = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", message)
            reportInternalLog("GamebaseContact.requestContactURL", message)
            false
        }
    }
}
