package terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest
import org.json.JSONObject

/**
 * termsSeq and userId are parameters; every top-level key of payload goes into the payload.
 */
internal class UpdateTermsRequest(termsSeq: Int, userId: String, payload: JSONObject) :
    WebSocketRequest(
        PRODUCT_ID, API_ID,
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId,
        Gamebase.getAccessToken(),
        RETRY_COUNT
    ) {
    init {
        // 약관ID
        putParameter("termsSeq", termsSeq)

        // 유저ID
        putParameter("userId", userId)

        // 약관요청 json 변환 후 호출
        payload.keys().forEach { key -> putPayload(key, payload.get(key)) }
    }

    companion object {
        private const val PRODUCT_ID = "tos"
        private const val API_ID = "updateTerms"
        private const val RETRY_COUNT = 5
    }
}
