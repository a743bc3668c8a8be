package solvalix.webview

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.solvalix.SolvaLixConfiguration
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo

interface SolvaLixDisplay {
    /**
     * Click events arrive as strings on eventCallback, separately from closeCallback;
     * configuration may be null.
     */
    fun show(
        activity: Activity,
        configuration: SolvaLixConfiguration?,
        solvaLixInfo: SolvaLixInfo,
        closeCallback: GamebaseCallback,
        eventCallback: GamebaseDataCallback<String>,
    )

    /**
     * The exception is nullable.
     */
    fun onError(gamebaseException: GamebaseException?)
}
