/*
 * Forwards push calls to PushRequests, always passing GamebaseCore's toastPush object first, so
 * every operation acts on that one shared push instance. The activity-based calls first store the
 * given activity on the GamebaseCore singleton, then issue the request with that same activity and
 * report through the callback. The two Context-based calls skip that step and leave the stored
 * activity as it was.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import toastpush.PushRequests

class PushFacade {
    companion object {
        /**
         * Returns the PushRequests value directly instead of through a callback, and takes a
         * Context, so it needs no activity and does not change the stored one.
         */
        @JvmStatic
        fun getNotificationOptions(context: Context?) : GamebaseNotificationOptions? =
            PushRequests.getNotificationOptions(GamebaseCore.getInstance().toastPush, context)

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getPushConfiguration(activity: Activity?, callback: GamebaseDataCallback<PushConfiguration?>?) {
            // Assigned even when activity is null, so a null argument clears the stored activity,
            // unlike the null check used in PurchaseFacade.
            GamebaseCore.getInstance().currentActivity = activity
            PushRequests.getPushConfiguration(GamebaseCore.getInstance().toastPush, activity, callback)
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun registerPush(activity: Activity?, configuration: PushConfiguration?, callback: GamebaseCallback?) {
            GamebaseCore.getInstance().currentActivity = activity
            PushRequests.registerPush(GamebaseCore.getInstance().toastPush, activity, configuration, callback)
        }

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun registerPushWithOptions(activity: Activity?, configuration: PushConfiguration?, options: GamebaseNotificationOptions?, callback: GamebaseCallback?) {
            GamebaseCore.getInstance().currentActivity = activity
            // options travels alongside configuration unchanged; registerPush takes the same path
            // without any options argument.
            PushRequests.registerPushWithOptions(GamebaseCore.getInstance().toastPush, activity, configuration, options, callback)
        }

        /**
         * Takes a Context rather than an Activity and reports through the callback; as an
         * expression body it returns whatever PushRequests.isPushEnabled returns.
         */
        @JvmStatic
        fun isPushEnabled(context: Context?, callback: GamebaseDataCallback<Boolean?>?) =
            PushRequests.isPushEnabled(GamebaseCore.getInstance().toastPush, context, callback)

        @GamebaseCore.GamebaseWebView
        @GamebaseCore.GamebaseActivityLifecycle
        @GamebaseCore.GamebaseRemoteConfiguration
        @JvmStatic
        fun getPushTokenInfo(activity: Activity?, callback: GamebaseDataCallback<GamebasePushTokenInfo?>?) {
            // Same ordering as the other activity-based calls: the activity is stored before the
            // token request is issued.
            GamebaseCore.getInstance().currentActivity = activity
            PushRequests.getPushTokenInfo(GamebaseCore.getInstance().toastPush, activity, callback)
        }
    }
}
