package analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 *
 * request of external analytics service
 */
class UserMetaDataRequest constructor(
    gameUserData: GameUserData,
    baseInfo: BaseInfo
) : AnalyticsBaseRequest(baseInfo) {

    /**
     * The whole game user map is sent as the meta data payload.
     */
    init {
        putPayload(TAA_META_DATA_KEY, gameUserData.toMap())
    }

}
