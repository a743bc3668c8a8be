/*
 * Builds the transferAccountWithIdPLogin gateway request with a null access token. Its payloads
 * are the provider info, the device info and the account id and password.
 */
package com.pridalio.android.gamebase.auth.request

import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration

internal class TransferAccountWithIdPLoginRequest(
    accountId: String?,
    accountPassword: String?,
    providerConfiguration: AuthProviderConfiguration,
    providerCredential: Credential,
    serverApiVersion: String,
    appId: String,
) : GatewayRequest(
    "transferAccountWithIdPLogin",
    null,
    serverApiVersion,
    appId
) {
    init {
        putPayload("idPInfo", buildProviderParams(providerConfiguration, providerCredential))
        putPayload("member", getDeviceInfo())
        putPayload("account", AccountParams(accountId, accountPassword))
    }

    /**
     * Map sent as the account payload; a null id or password is stored as a null value under its
     * key rather than left out.
     */
    private class AccountParams(
        accountId: String?,
        accountPassword: String?
    ) : HashMap<String, String?>() {
        init {
            put("id", accountId)
            put("password", accountPassword)
        }
    }
}
