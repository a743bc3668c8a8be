/*
 * Builds the base WebSocket request that all analytics calls share, sent under the presence
 * product id with a retry count of five. The two-argument constructor takes an API id, and the
 * one-argument constructor defaults it to the user-meta API. Subclasses add their own payload in
 * their own init blocks, which run after this class's init. Identity, version and token fields
 * come from the base info, and device details come from the GamebaseSystemInfo singleton.
 */
package analytics

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 *
 * request of external analytics service
 */
open class AnalyticsRequest constructor(
    apiId: String,
    baseInfo: BaseInfo
) : WebSocketRequest(PRODUCT_ID, apiId, baseInfo.apiVersion, baseInfo.appId, baseInfo.accessToken, ALALYTICS_RETRY_COUNT) {
    /** User data and level-ups are both sent as the user's meta data. */
    constructor(baseInfo: BaseInfo) : this(SET_USER_META_API_ID, baseInfo)


    init {
        // The user id goes in as a request parameter, not payload, and is left out when null; the
        // two IdP codes below are also skipped on null but go into the payload.
        val userId = baseInfo.userId
        if (null != userId) {
            putParameter(Companion.Key.USER_ID, userId)
        }

        val idPCode = baseInfo.idPCode
        if (null != idPCode) {
            putPayload(Companion.Key.ID_P_CODE, idPCode)
        }

        val thirdIdPCode = baseInfo.thirdIdPCode
        if (null != thirdIdPCode) {
            putPayload(Companion.Key.THIRD_ID_P_CODE, thirdIdPCode)
        }

        putPayload(Companion.Key.APP_ID, baseInfo.appId)
        putPayload(Companion.Key.CLIENT_VERSION, baseInfo.clientVersion)

        // Device fields are read from the shared GamebaseSystemInfo instance when the request is
        // constructed, so each request carries the values current at that moment.
        putPayload(Companion.Key.DEVICE_MODEL, GamebaseSystemInfo.getInstance().deviceModel.toString())
        putPayload(Companion.Key.OS_CODE, GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putPayload(Companion.Key.USIM_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putPayload(Companion.Key.DEVICE_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    companion object {
        private const val PRODUCT_ID = "presence"
        private const val SET_USER_META_API_ID = "setUserMeta"
        /**
         * Passed to WebSocketRequest as the retry count for every analytics request.
         */
        private const val ALALYTICS_RETRY_COUNT = 5

        internal object Key {
            const val USER_ID = "userId"
            const val ID_P_CODE = "idPCode"
            const val THIRD_ID_P_CODE = "thirdIdPCode"
            const val APP_ID = "appId"
            const val CLIENT_VERSION = "clientVersion"
            const val DEVICE_MODEL = "deviceModel"
            const val OS_CODE = "osCode"
            const val USIM_COUNTRY_CODE = "usimCountryCode"
            const val DEVICE_COUNTRY_CODE = "deviceCountryCode"
        }
    }
}

/** The level-up and user-meta-data requests' name for [AnalyticsRequest]. */
typealias AnalyticsBaseRequest = AnalyticsRequest
