/*
 * Builds the parameter maps that authentication requests to the "gateway" WebSocket target put
 * into their payloads. The companion object reads device details from GamebaseSystemInfo, works
 * out which client id to send for an identity provider, and assembles provider and token maps.
 * Optional values that TextUtils.isEmpty reports as empty are left out instead of being sent
 * blank. buildProviderParams calls getClientId, which calls getSubCode, so the client id is
 * settled before any other provider field is written.
 */
package com.pridalio.android.gamebase.auth.request

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.log.Logger
import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import com.pridalio.android.gamebase.support.TextUtils
import com.pridalio.android.gamebase.support.getIgnoreCase
import kotlin.jvm.JvmStatic

/**
 * 인증과 관련하여 Gateway API 를 호출하기 위한 요청 클래스의 기본 클래스 입니다.
 */
open class GatewayRequest(apiId: String, accessToken: String?, serverApiVersion: String, appId: String) : WebSocketRequest("gateway", apiId, serverApiVersion, appId, accessToken, 10) {

    companion object {
        @JvmStatic
        fun getDeviceInfo(): Map<String, Any?> {
            // Each value is read from the GamebaseSystemInfo singleton and stored as is, so null
            // values still appear as keys, unlike the filtered provider map.
            val deviceInfo = HashMap<String, Any?>()
            deviceInfo["clientVersion"] = GamebaseSystemInfo.getInstance().appVersion
            deviceInfo["deviceCountryCode"] = GamebaseSystemInfo.getInstance().countryCodeOfDevice
            deviceInfo["deviceKey"] = GamebaseSystemInfo.getInstance().deviceKey
            deviceInfo["deviceModel"] = GamebaseSystemInfo.getInstance().deviceModel
            deviceInfo["osCode"] = GamebaseSystemInfo.getInstance().osCodeForGamebaseServer
            deviceInfo["osVersion"] = GamebaseSystemInfo.getInstance().osVersion
            deviceInfo["deviceLanguage"] = GamebaseSystemInfo.getInstance().deviceLanguageCode
            deviceInfo["displayLanguage"] = GamebaseSystemInfo.getInstance().displayLanguageCode
            deviceInfo["network"] = GamebaseSystemInfo.getInstance().networkName
            deviceInfo["sdkVersion"] = GamebaseSystemInfo.getInstance().sdkVersion
            deviceInfo["storeCode"] = GamebaseSystemInfo.getInstance().storeCode
            deviceInfo["telecom"] = GamebaseSystemInfo.getInstance().networkOperatorName
            deviceInfo["usimCountryCode"] = GamebaseSystemInfo.getInstance().countryCodeOfUSIM
            deviceInfo["uuid"] = GamebaseSystemInfo.getInstance().guestUUID

            return deviceInfo
        }

        /**
         * LINE 의 경우 sub_code 에 해당하는 region 의 clientId 를 설정에서 찾아 반환합니다.
         */
        @VisibleForTesting
        fun getSubCode(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential): String? {
            val credentialMap = providerCredential.toMap()
            // Returns null when the credential map has no "sub_code" entry or holds null there.
            val subCode = credentialMap["sub_code"] ?: return null
            // Only the exact, case-sensitive provider name "line" is looked up, but the region key
            // lookup below ignores case, so a sub_code of "JP" matches a configured key "jp".
            if ("line" == providerCredential.providerName) {
                val clientId = (providerConfiguration.channelClientIds as Map<String?, String?>).getIgnoreCase(subCode.toString())
                // A missing or empty configured id falls through to null, which lets getClientId
                // use its next fallback.
                if (!TextUtils.isEmpty(clientId)) {
                    return clientId
                }
            }
            return null
        }

        fun buildTokenParams(providerName: String, accessToken: String, subCode: String?, authExtraParams: Map<String?, Any?>?): Map<String, Any?> {
            Validator.assertNotNull(providerName, "providerName")
            Validator.assertNotNull(accessToken, "accessToken")

            val tokenParams = HashMap<String, Any?>()
            tokenParams["idPCode"] = providerName
            tokenParams["accessToken"] = accessToken
            // subCode is added only when non-empty, so the "!!" runs on a value that passed the
            // emptiness check.
            if (!TextUtils.isEmpty(subCode)) {
                tokenParams["subCode"] = subCode!!
            }

            if (authExtraParams != null) {
                val extraParams = HashMap<String, Any?>()
                // Extra parameters are nested under a single "extraParams" key, not merged into
                // the top level of the token map.
                extraParams["extraParams"] = authExtraParams
                tokenParams.putAll(extraParams)
            }

            return tokenParams
        }

        @VisibleForTesting
        fun getClientId(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential): String? {
            // The order of precedence is the credential's own clientId, then the id found by sub
            // code, then the configuration default. For example, with no credential id, provider
            // "line" and sub_code "jp" mapped to "abc", the result is "abc". Without that mapping,
            // it is the configuration clientId.
            var clientId = providerCredential.clientId
            // This is evaluated even when the credential already has a clientId, so the log lines
            // below can show every candidate.
            val clientIdBySubCode = getSubCode(providerConfiguration, providerCredential)
            if (clientId.isNullOrEmpty()) {
                clientId = if (clientIdBySubCode.isNullOrEmpty()) {
                    providerConfiguration.clientId
                } else {
                    clientIdBySubCode
                }
            }

            Logger.d("AuthRequest", "1) clientId in credential extra params : ${providerCredential.clientId}")
            Logger.d("AuthRequest", "2) configuration clientId By SubCode:  $clientIdBySubCode")
            Logger.d("AuthRequest", "3) configuration default clientId :  ${providerConfiguration.clientId}")
            Logger.d("AuthRequest", "--> clientId to send : $clientId")

            return clientId
        }

        @JvmStatic
        fun buildProviderParams(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential): Map<String, Any?> {
            val providerName = providerConfiguration.providerName
            // This can be null when all three sources are empty. The assertion below checks it
            // before anything is put into the map.
            val clientId = getClientId(providerConfiguration, providerCredential)
            val accessToken = providerCredential.accessToken
            val accessTokenSecret = providerCredential.accessTokenSecret
            val authorizationCode = providerCredential.authorizationCode
            val authorizationProtocol = providerCredential.authorizationProtocol
            val codeVerifier = providerCredential.codeVerifier
            // The raw subCode property is sent as given, separately from the region lookup that
            // getSubCode does on the "sub_code" map entry.
            val subCode = providerCredential.subCode
            val session = providerCredential.memberOneTimeSession
            val extraParams = providerCredential.extraParams

            Validator.assertNotNull(providerName, "providerName")
            Validator.assertNotNull(clientId, "clientId")

            val providerInfo = HashMap<String, Any?>()
            providerInfo["idPCode"] = providerName
            providerInfo["clientId"] = clientId

            // Each optional credential field is added only when non-empty, so the server sees a
            // missing key instead of an empty string.
            if (!TextUtils.isEmpty(accessToken)) {
                providerInfo["accessToken"] = accessToken
            }
            if (!TextUtils.isEmpty(accessTokenSecret)) {
                providerInfo["accessTokenSecret"] = accessTokenSecret
            }
            if (!TextUtils.isEmpty(authorizationCode)) {
                providerInfo["authorizationCode"] = authorizationCode
            }
            if (!TextUtils.isEmpty(subCode)) {
                providerInfo["subCode"] = subCode
            }
            if (!TextUtils.isEmpty(session)) {
                // The member one-time session goes out under the key "session".
                providerInfo["session"] = session
            }
            if (!TextUtils.isEmpty(codeVerifier)) {
                providerInfo["codeVerifier"] = codeVerifier
            }
            if (!TextUtils.isEmpty(authorizationProtocol)) {
                providerInfo["authorizationProtocol"] = authorizationProtocol
            }

            // As in buildTokenParams, the whole extraParams object is nested under one
            // "extraParams" key.
            if (extraParams != null) {
                val tempExtraParams = HashMap<String, Any?>()
                tempExtraParams["extraParams"] = extraParams
                providerInfo.putAll(tempExtraParams)
            }

            return providerInfo
        }
    }
}
