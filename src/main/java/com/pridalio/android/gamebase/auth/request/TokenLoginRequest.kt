package com.pridalio.android.gamebase.auth.request

/**
 * Login with a Gamebase access token: the token goes in the payload's tokenInfo, the current
 * session's token (if any) in the header.
 */
class TokenLoginRequest(
    providerName: String,
    headerAccessToken: String?,
    payloadAccessToken: String,
    subCode: String?,
    authExtraParams: Map<String?, Any?>?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("tokenLogin", headerAccessToken, serverApiVersion, appId) {
    init {
        putPayload("tokenInfo", buildTokenParams(providerName, payloadAccessToken, subCode, authExtraParams))
        putPayload("member", getDeviceInfo())
    }
}
