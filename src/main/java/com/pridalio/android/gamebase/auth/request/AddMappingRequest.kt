/*
 * Builds the gateway request for the addMapping call for the given user. Each constructor checks
 * the user id, then sets userId and forcing as parameters. It also adds the provider info and the
 * device info as payloads. The second constructor also sends a forcingMappingKey.
 */
package com.pridalio.android.gamebase.auth.request

import com.pridalio.android.gamebase.common.Validator
import auth.AuthCredential as Credential
import auth.AuthProviderConfiguration

internal class AddMappingRequest : GatewayRequest {
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = false,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential,
        serverApiVersion: String,
        appId: String
    ) : super("addMapping", accessToken, serverApiVersion, appId) {
        // Fails here, before anything is put, if userId is empty.
        Validator.assertNotEmpty(userId, "userId")

        putParameter("userId", userId)
        putParameter("forcing", isForcing)
        putPayload("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        putPayload("member", getDeviceInfo())
    }

    /**
     * Used when a forcingMappingKey is at hand; isForcing defaults to true here, not false.
     */
    constructor(
        userId: String,
        accessToken: String?,
        isForcing: Boolean = true,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: Credential,
        serverApiVersion: String,
        appId: String
    ) : super("addMapping", accessToken, serverApiVersion, appId) {
        Validator.assertNotEmpty(userId, "userId")

        putParameter("userId", userId)
        putParameter("forcing", isForcing)
        putParameter("forcingMappingKey", forcingMappingKey)
        putPayload("idPInfo", buildProviderParams(authProviderConfiguration, authProviderCredential))
        putPayload("member", getDeviceInfo())
    }
}
