package terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * Asks the terms server (product "tos") for the app's terms in the device's country and language;
 * with a user id, the reply also tells what that user agreed to.
 */
internal class QueryTermsRequest(userId: String?) : WebSocketRequest(
    "tos", "queryTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(),
    5
) {
    init {
        userId?.let { putParameter("userId", it) }
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
    }
}
