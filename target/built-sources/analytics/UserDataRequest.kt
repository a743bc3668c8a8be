package analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 * Sends the whole game user data map under the shared userMetaData key.
 */
class UserDataRequest(gameUserData: GameUserData, baseInfo: BaseInfo) : AnalyticsRequest(baseInfo) {
    init {
        putPayload(TAA_META_DATA_KEY, gameUserData.toMap())
    }
}
