package analytics.listener

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Level-up data may be null, as may the level and exception.
 */
interface LevelUpListener : AnalyticsListener {
    fun reportLevelUp(
        taaUserLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    )
}
