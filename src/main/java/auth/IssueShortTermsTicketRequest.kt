/*
 * Builds the issueShortTermTicket gateway request for a logged-in user. The access token, server
 * API version and app id are read through Gamebase and GamebaseSystemInfo when the request is
 * constructed. The init block copies userId, purpose and expiresIn from the request info.
 */
package auth

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.auth.request.GatewayRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo

/**
 * 로그인 필요 티켓 요청을 위한 GatewayRequest 클래스
 *
 * @param shortTermsTicketRequestInfo 로그인 필요 티켓 요청시 필요한 정보를 가진 객체
 */
internal class IssueShortTermsTicketRequest (
    shortTermsTicketRequestInfo : ShortTermsTicketRequestInfo,
) : GatewayRequest ("issueShortTermTicket",
    accessToken = Gamebase.getAccessToken(),
    serverApiVersion = GamebaseSystemInfo.getInstance().serverApiVersion,
    appId = GamebaseSystemInfo.getInstance().appId){

    init {
        putParameter("userId",shortTermsTicketRequestInfo.userId)
        putParameter("purpose",shortTermsTicketRequestInfo.purpose)
        // expiresIn goes through clampExpiresIn, so 0 is sent as 1 and 1000 as 300.
        putParameter("expiresIn",clampExpiresIn(shortTermsTicketRequestInfo.expiresIn))
    }
}
