package auth

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.request.GatewayRequest

internal class ForcingMappingRequest (
    userId: String,
    currentUserAccessToken: String,
    forcingMappingTicket: ForcingMappingTicket,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("addMappingForcibly", currentUserAccessToken, serverApiVersion, appId) {

    init {
        // 강제로 계정연동을 할 유저의 계정정보
        d("userId", userId)
        // These two fields are passed only when non-null. idPCode and accessToken go inside
        // tokenInfo without a null check.
        forcingMappingTicket.forcingMappingKey?.let { d("forcingMappingKey", it) }
        forcingMappingTicket.mappedUserId?.let { d("mappedUserId", it) }

        f(
            "tokenInfo", mapOf(
                "idPCode" to forcingMappingTicket.idPCode,
                "accessToken" to forcingMappingTicket.accessToken
            )
        )
    }
}
