package auth

import com.pridalio.android.gamebase.ArgumentChecker
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType
import com.pridalio.android.gamebase.support.TextUtils

internal class RenewTransferAccountRequest (
    userId: String?,
    accessToken: String?,
    renewalModeType: RenewalModeType,
    renewalTargetType: RenewalTargetType,
    accountId: String?,
    accountPassword: String?,
    serverApiVersion: String,
    appId: String
) : GatewayRequest ("renewTransferAccount", accessToken, serverApiVersion, appId) {

    init {
        // UserId
        ArgumentChecker.validate(userId, "userId")
        d("userId", userId!!)

        // 계정 갱신 방식
        f("renewalModeType", renewalModeType.name)

        // 계정 갱신 타겟
        f("renewalTargetType", renewalTargetType.name)

        // 갱신 타겟 계정 정보
        f("account",
            hashMapOf<String, String?>().apply {
                // takeUnless turns values that TextUtils.isEmpty accepts into null. Both keys are
                // always put, so a missing id or password still appears as a null entry.
                put("id", accountId.takeUnless { TextUtils.isEmpty(it) })
                put("password", accountPassword.takeUnless { TextUtils.isEmpty(it) })
            }
        )
    }
}
