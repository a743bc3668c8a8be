package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

@Keep
interface GamebaseToastPushable {

    /**
     * Any failure comes back as the return value rather than through a callback.
     */
    fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings): GamebaseException?

    fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit)

    fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit)

    /**
     * Always returns options here, while registerToken also accepts null options.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions

    fun createNotificationChannel(context: Context)

    /**
     * The callback carries only an optional error, with no result value.
     */
    fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit,
    )

    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit)
}
