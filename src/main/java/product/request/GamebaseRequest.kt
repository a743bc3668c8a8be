package product.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * A request to the platform's purchase product ("iap") for the logged-in user of this app.
 */
open class GamebaseRequest(apiId: String) : WebSocketRequest(
    "iap",
    apiId,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    Gamebase.getAccessToken(),
    10
) {
    /** Names the request in the errors built from its response. */
    fun requestKey(): String = "$productId.$apiId"
}
