package auth.request

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Ticket key and mapped user ID are sent only when non-null; the provider code and token always go
 * in a nested tokenInfo payload.
 */
internal class AddMappingForciblyRequest(
    userId: String,
    currentUserAccessToken: String,
    forcingMappingTicket: ForcingMappingTicket,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {

    init {
        putParameter("userId", userId)

        forcingMappingTicket.forcingMappingKey?.let { putParameter("forcingMappingKey", it) }
        forcingMappingTicket.mappedUserId?.let { putParameter("mappedUserId", it) }

        val tokenInfo = mutableMapOf<String, Any>()
        tokenInfo["idPCode"] = forcingMappingTicket.idPCode
        tokenInfo["accessToken"] = forcingMappingTicket.accessToken
        putPayload("tokenInfo", tokenInfo)
    }
}
