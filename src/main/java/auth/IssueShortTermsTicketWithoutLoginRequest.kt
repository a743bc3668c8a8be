/*
 * Builds the issueShortTermTicketWithoutLogin gateway request. It takes the same three parameters
 * as the logged-in variant, but passes a null access token and a different API name.
 */
package auth

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * 비로그인 상태 티켓 요청을 위한 GatewayRequest 클래스
 *
 * @param shortTermsTicketRequestInfo 비로그인상태 티켓 요청시 필요한 정보를 가진 객체
 */
internal class IssueShortTermsTicketWithoutLoginRequest(
    shortTermsTicketRequestInfo : ShortTermsTicketRequestInfo,
) : GatewayRequest ("issueShortTermTicketWithoutLogin",
    accessToken = null,
    serverApiVersion = GamebaseSystemInfo.getInstance().serverApiVersion,
    appId = GamebaseSystemInfo.getInstance().appId) {

    init {
        putParameter("userId",shortTermsTicketRequestInfo.userId)
        putParameter("purpose",shortTermsTicketRequestInfo.purpose)
        // expiresIn is clamped to 1..300 here as well, so both ticket requests send values in the
        // same range.
        putParameter("expiresIn",clampExpiresIn(shortTermsTicketRequestInfo.expiresIn))
    }
}
