/*
 * Gateway request with API id temporaryWithdrawal, adding only the user id as a parameter.
 */
package auth

import com.pridalio.android.gamebase.auth.request.GatewayRequest

internal class TemporaryWithdrawalRequest(userId: String, accessToken: String, serverApiVersion: String, appId: String) :
    GatewayRequest("temporaryWithdrawal", accessToken, serverApiVersion, appId) {
    init {
        putParameter("userId", userId)
    }
}
