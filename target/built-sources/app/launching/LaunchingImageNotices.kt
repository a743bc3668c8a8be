package app.launching

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * 런칭 이미지 공지사항 조회 클래스
 */
internal class LaunchingImageNotices : WebSocketRequest(
    PRODUCT_ID,
    API_ID,
    GamebaseSystemInfo.getInstance().serverApiVersion,
    GamebaseSystemInfo.getInstance().appId,
    null,
    RETRY_COUNT
) {
    companion object {
        private const val PRODUCT_ID = "launching"
        private const val API_ID = "getImageNotices"
        private const val RETRY_COUNT = 5
    }

    /**
     * All parameters are read from GamebaseSystemInfo once, at construction, so later changes
     * there do not reach this request.
     */
    init {
        putParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        val storeCode = GamebaseSystemInfo.getInstance().storeCode
        // storeCode must be set before this request is built. A null here throws
        // NullPointerException from the constructor.
        putParameter("storeCode", storeCode!!)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        val deviceLanguage = GamebaseSystemInfo.getInstance().deviceLanguageCode
        // deviceLanguage must also be non-null, or construction throws.
        putParameter("deviceLanguage", deviceLanguage!!)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
    }
}
