/*
 * Gateway request with API id withdraw; the user id is its only added parameter.
 */
package auth

import com.pridalio.android.gamebase.auth.request.GatewayRequest

internal class WithdrawRequest(userId: String, accessToken: String, serverApiVersion: String, appId: String) :
    GatewayRequest("withdraw", accessToken, serverApiVersion, appId) {
    init {
        putParameter("userId", userId)
    }
}
