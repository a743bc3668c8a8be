package terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.Request
import org.json.JSONObject

/**
 * termsSeq and userId are passed to d; every top-level key of payload is passed to f. RETRY_COUNT
 * goes to Request as retryCount.
 */
internal class UpdateTermsRequest(termsSeq: Int, userId: String, payload: JSONObject) :
    Request(
        PRODUCT_ID, API_ID,
        serverApiVersion = GamebaseSystemInfo.getInstance().serverApiVersion,
        appId = GamebaseSystemInfo.getInstance().appId,
        accessToken = Gamebase.getAccessToken(),
        retryCount = RETRY_COUNT
    ) {
    init {
        // 약관ID
        d("termsSeq", termsSeq)

        // 유저ID
        d("userId", userId)

        // 약관요청 json 변환 후 호출
        payload.keys().forEach { key -> f(key, payload.get(key)) }
    }

    companion object {
        private const val PRODUCT_ID = "tos"
        private const val API_ID = "updateTerms"
        private const val RETRY_COUNT = 5
    }
}
