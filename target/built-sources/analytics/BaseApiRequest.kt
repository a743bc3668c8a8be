package analytics

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

/**
 * Every request targets the "presence" product with retry count 5. Optional IDs are added only
 * when non-null.
 */
open class BaseApiRequest(apiId: String, baseInfo: BaseInfo) : WebSocketRequest(
    PRODUCT_ID,
    apiId,
    baseInfo.version,
    baseInfo.appId,
    baseInfo.storeCode,
    ALALYTICS_RETRY_COUNT
) {
    init {
        // userId is added as a parameter rather than payload and is skipped when null. Null IdP
        // codes are also left out.
        baseInfo.userId?.let { putParameter("userId", it) }
        baseInfo.idPCode?.let { putPayload("idPCode", it) }
        baseInfo.thirdIdPCode?.let { putPayload("thirdIdPCode", it) }
        putPayload("appId", baseInfo.appId)
        putPayload("clientVersion", baseInfo.clientVersion)
        putPayload("deviceModel", GamebaseSystemInfo.getInstance().deviceModel)
        putPayload("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        putPayload("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
    }

    companion object {
        private const val PRODUCT_ID = "presence"
        private const val ALALYTICS_RETRY_COUNT = 5
    }
}
