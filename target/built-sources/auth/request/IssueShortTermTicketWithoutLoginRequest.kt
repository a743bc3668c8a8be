package auth.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * Passes a null access token but otherwise sends the same parameters as
 * IssueShortTermTicketRequest.
 */
internal class IssueShortTermTicketWithoutLoginRequest(shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo) : GatewayRequest(
    "issueShortTermTicketWithoutLogin",
    null,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    init {
        putParameter("userId", shortTermsTicketRequestInfo.userId)
        putParameter("purpose", shortTermsTicketRequestInfo.purpose)
        // The same clamp applies, so 1000 becomes 300.
        putParameter("expiresIn", shortTermsTicketRequestInfo.expiresIn.clamp())
    }
}
