/*
 * Builds an "idPLogin" gateway request sent without an access token. At construction it puts
 * provider parameters under "idPInfo" and the device details under "member" in the payload.
 */
package com.pridalio.android.gamebase.auth.request

import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration

/**
 * ID Provider 인증 정보와 단말 정보로 로그인을 요청하는 클래스입니다.
 */
class IdpLoginRequest(providerConfiguration: AuthProviderConfiguration, providerCredential: Credential, serverApiVersion: String, appId: String) : GatewayRequest(apiId = "idPLogin", accessToken = null, serverApiVersion = serverApiVersion, appId = appId) {

    init {
        val idpInfo = buildProviderParams(providerConfiguration, providerCredential)
        val deviceInfo = getDeviceInfo()

        putPayload("idPInfo", idpInfo)
        putPayload("member", deviceInfo)
    }
}
