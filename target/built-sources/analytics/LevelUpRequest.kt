package analytics

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

class LevelUpRequest constructor(
    levelUpData: LevelUpData,
    gameUserData: GameUserData,
    baseInfo: BaseInfo
) : AnalyticsBaseRequest(baseInfo) {

    private fun buildUserMetaData(
        levelUpData: LevelUpData,
        gameUserData: GameUserData
    ): Map<String, Any> {
        // userLevel and levelUpTime are added last, so they replace any same-named keys from the
        // user map.
        val request = gameUserData.toMap()

        request.put("userLevel", levelUpData.userLevel)
        request.put("levelUpTime", levelUpData.levelUpTime)

        return request
    }

    init {
        putPayload(TAA_META_DATA_KEY, buildUserMetaData(levelUpData, gameUserData))
    }

}
