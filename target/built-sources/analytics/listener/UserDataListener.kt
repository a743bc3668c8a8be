package analytics.listener

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * User data and exception are both nullable, so check each before use.
 */
interface UserDataListener : AnalyticsListener {
    fun reportUserData(
        taaUserLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    )
}
