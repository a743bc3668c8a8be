/*
 * Gateway request with API id removeMapping; the provider name is sent as the idPCode parameter
 * next to the user id.
 */
package auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

internal class RemoveMappingRequest(
    providerName: String,
    userId: String,
    accessToken: String,
    serverApiVersion: String,
    appId: String
) : GatewayRequest("removeMapping", accessToken, serverApiVersion, appId) {
    init {
        putParameter("userId", userId)
        putParameter("idPCode", providerName)
    }
}
