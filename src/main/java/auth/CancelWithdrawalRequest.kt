/*
 * Gateway request with API id cancelTemporaryWithdrawal, carrying the user id as its one added
 * parameter.
 */
package auth

import com.pridalio.android.gamebase.auth.request.GatewayRequest

internal class CancelWithdrawalRequest(userId: String, accessToken: String, serverApiVersion: String, appId: String) :
    GatewayRequest("cancelTemporaryWithdrawal", accessToken, serverApiVersion, appId) {
    init {
        putParameter("userId", userId)
    }
}
