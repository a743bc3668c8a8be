package auth.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * This variant takes its access token from Gamebase.getAccessToken() when constructed.
 */
internal class IssueShortTermTicketRequest(shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo) : GatewayRequest(
    "issueShortTermTicket",
    Gamebase.getAccessToken(),
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId
) {
    init {
        putParameter("userId", shortTermsTicketRequestInfo.userId)
        putParameter("purpose", shortTermsTicketRequestInfo.purpose)
        // The lifetime is clamped before sending, so 0 becomes 1 and 600 becomes 300.
        putParameter("expiresIn", shortTermsTicketRequestInfo.expiresIn.clamp())
    }
}
