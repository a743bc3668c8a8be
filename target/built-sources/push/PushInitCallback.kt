package push

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

interface PushInitCallback : PushListener {
    /**
     * Reports failed push initialization along with the inputs used; notificationOptions and
     * gbException may be null.
     */
    fun onInitError(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}
