package analytics.callback

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

interface UserDataCallback : AnalyticsCallback {
    /**
     * All three arguments are nullable, so implementations must handle each being absent.
     */
    fun onUserData(taaUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?)
}
