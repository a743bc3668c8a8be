/*
 * Declares the mapping calls of the logged-in member, each taking its user id and access token.
 * They cover plain and forced adding with an IdP credential, adding with a ForcingMappingTicket,
 * and removing by provider name. All of them answer through MappingDataCallback with an AuthToken.
 */
package auth.mapping

import auth.AuthCredential
import auth.AuthProviderConfiguration
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Adds and removes IdP mappings of the current member on the Gamebase server.
 */
interface AuthMappingService {
    fun addMapping(
        userId: String,
        accessToken: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthCredential,
        callback: AddMappingCallback
    )

    fun addMappingForcibly(
        userId: String,
        accessToken: String,
        forcingMappingKey: String,
        authProviderConfiguration: AuthProviderConfiguration,
        authProviderCredential: AuthCredential,
        callback: AddMappingCallback
    )

    fun addMappingWithTicket(
        userId: String,
        currentUserAccessToken: String,
        forcingMappingTicket: ForcingMappingTicket,
        callback: AddMappingCallback
    )

    fun removeMapping(providerName: String, userId: String, accessToken: String, callback: MappingDataCallback)

    interface MappingDataCallback {
        fun onSuccess(authToken: AuthToken)
        fun onFailure(authToken: AuthToken?, exception: GamebaseException)

        // This defaults to onFailure with the same arguments, so an implementer that overrides
        // only onFailure also handles this call.
        fun onMappingDataRequest(authToken: AuthToken?, exception: GamebaseException) = onFailure(authToken, exception)
    }

    /**
     * AddMappingCallback and RemoveMappingCallback add nothing; removeMapping takes the base type,
     * so either one fits there.
     */
    interface AddMappingCallback : MappingDataCallback

    interface RemoveMappingCallback : MappingDataCallback
}
