package analytics.callback

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

interface LevelUpCallback : AnalyticsCallback {
    /**
     * Every argument may be null; check gbException and levelUpData independently.
     */
    fun onLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?)
}
