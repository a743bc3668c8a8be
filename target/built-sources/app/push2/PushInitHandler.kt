package app.push2

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

interface PushInitHandler : PushHandlerBase {
    /**
     * notificationOptions and gbException are nullable, so implementations must handle their
     * absence; settings and configuration are always non-null.
     */
    fun onInitFailed(
            initSettings: GamebaseToastPushInitSettings,
            pushConfiguration: PushConfiguration,
            notificationOptions: GamebaseNotificationOptions?,
            gbException: GamebaseException?
    )
}
