/*
 * Builds the renewTransferAccount request: userId as a parameter, and the mode and target enum
 * names plus an account map as payload.
 */
package auth.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.common.Validator
import com.pridalio.android.gamebase.util2.LogFormatter

internal class RenewTransferAccountRequest(
    userId: String?, accessToken: String?, renewalModeType: RenewalModeType,
    renewalTargetType: RenewalTargetType, accountId: String?, accountPassword: String?,
    serverApiVersion: String, appId: String
) : GatewayRequest("renewTransferAccount", accessToken, serverApiVersion, appId) {
    init {
        // The check runs before anything is put; the !! on the next line still throws if userId is
        // null.
        Validator.assertNotNullOrEmpty(userId, "userId")
        putParameter("userId", userId!!)
        // The enum constant names are sent as they are, so renaming a constant changes the value
        // the server receives.
        putPayload("renewalModeType", renewalModeType.name)
        putPayload("renewalTargetType", renewalTargetType.name)

        // Values that LogFormatter.isNullOrEmpty reports as empty become null, and both keys are always
        // put in the account map.
        val account = HashMap<String, String?>()
        account["id"] = accountId.takeIf { !LogFormatter.isNullOrEmpty(it) }
        account["password"] = accountPassword.takeIf { !LogFormatter.isNullOrEmpty(it) }
        putPayload("account", account)
    }
}
