/*
 * Wraps a push adapter chosen at runtime by reflection and routes push calls through it. Each call
 * is gated by Gamebase being initialized, an adapter existing and a user being logged in.
 * initPushable must run first: it picks a push type, creates the adapter into pushable and
 * initializes it, and every later query or registration checks initError before delegating.
 * registerPush registers a token, then creates the notification channel and checks whether
 * notifications are enabled, and on Android 13+ it can ask for the POST_NOTIFICATIONS permission.
 * Each registration path ends in finishRegisterPush, which answers the caller and then tells
 * registered PushInitCallback listeners the outcome.
 */
package com.pridalio.android.gamebase.toastpush

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.PermissionsUtil
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.common.isFailure
import com.pridalio.android.gamebase.common.isSuccess
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.support.CoroutineResult
import com.pridalio.android.gamebase.support.ClassStrings.getStringsInClass
import com.pridalio.android.gamebase.support.TextUtils
import push.PushInitCallback
import push.PushListener
import module.AbstractGamebaseModule
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Built with the push type from configuration, which is only a preference, and the settings that
 * are passed both to the adapter's initialize and to listeners.
 */
class GamebaseToastPush internal constructor(private val pushTypeByConfiguration: String, private val initSettings: GamebaseToastPushInitSettings) : AbstractGamebaseModule() {

    /**
     * Adapter created by initPushable; it stays null until creation succeeds, and initError treats
     * null as NOT_SUPPORTED, so every adapter call stops there.
     */
    private var pushable: GamebaseToastPushable? = null
    /**
     * Kept as a set, so adding the same instance twice keeps one copy; the copy-on-write set lets
     * notification iterate while other code adds or removes listeners.
     */
    private val apiListeners: CopyOnWriteArraySet<PushListener> = CopyOnWriteArraySet()

    /**
     * Launching info updates are ignored; nothing in this class depends on them.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    fun initPushable(activity: Activity): GamebaseException? {
        Logger.d("GamebaseToastPush", "GamebaseToastPush.init($initSettings)")
        // The configured type wins only if its adapter class exists; otherwise the first available
        // type is used, else null. Example: configured B with available [A, C] gives A.
        val pushType = if (isPushTypeSupported(pushTypeByConfiguration)) {
            pushTypeByConfiguration
        } else if (availablePushTypes.isNotEmpty()) {
            availablePushTypes[0]
        } else {
            null
        }
        try {
            // A null type throws on !!, which the RuntimeException catch below handles, so
            // pushable keeps its earlier value and null is returned.
            pushable = PushProvider.newToastPushable(pushType!!)
            // The adapter's own init result is returned; null means no error was reported.
            return pushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        } catch (e: ReflectionException) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        } catch (e: Exception) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        }
        // Reached only after a caught exception, and callers get the same null as on success; if
        // no adapter was ever created, the problem shows later through initError.
        return null
    }

    /**
     * 푸시 설정 정보를 조회한다.
     *
     * @param callback [GamebaseDataCallback]
     */
    fun queryPushConfiguration(activity: Activity, callback: GamebaseDataCallback<PushConfiguration>) {
        Logger.d("GamebaseToastPush", "queryPush()")
        // The error is checked before any adapter call; on failure the callback gets null data
        // with the error, and the adapter is not touched.
        val error = initError
        if (error.isFailure()) {
            callback.onCallback(null, error)
            return
        }
        pushable?.queryPush(activity) { pushConfiguration, exception ->
            callback.onCallback(pushConfiguration, exception)
        }
    }

    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d("GamebaseToastPush", "registerPush($pushConfiguration)")
        val error = initError
        if (error.isFailure()) {
            // Even an init failure goes through finishRegisterPush, so listeners hear about it as
            // well as the caller.
            finishRegisterPush(callback, activity, this, pushConfiguration, options, error)
            return
        }
        pushable?.registerToken(
            activity, pushConfiguration, options
        ) { exception: GamebaseException? ->
            // 푸시 전송이 필요한 경우에만 알림/권한 등을 체크한다.
            if (pushConfiguration.pushEnabled && exception.isSuccess()) {
                // The channel exists before the status check below, which on Android 8+ scans
                // every channel's importance.
                pushable?.createNotificationChannel(activity.applicationContext)
                if (!isNotificationEnabled(activity.applicationContext)) {
                    // Android 13 부터 권한을 활용하여 알림을 허용 설정할 수 있음
                    if (pushConfiguration.requestNotificationPermission
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ) {
                        // The permission dialog is shown only when the config asks for it and the
                        // device runs Android 13+; both callbacks end in finishRegisterPush.
                        PermissionsUtil.requestPermissions(
                            activity,
                            listOf(Manifest.permission.POST_NOTIFICATIONS),
                            object : PermissionsUtil.PermissionCallback {
                                override fun onSuccess() {
                                    // Status is read again after the request instead of relying on
                                    // onSuccess, so a still-disabled state becomes a
                                    // USER_PERMISSION error naming the permission.
                                    if (isNotificationEnabled(activity.applicationContext)) {
                                        // this@GamebaseToastPush is needed because inside the
                                        // callback object a plain this refers to the
                                        // PermissionCallback.
                                        finishRegisterPush(callback, activity, this@GamebaseToastPush, pushConfiguration, options, null)
                                    } else {
                                        val msg = "Request '" + Manifest.permission.POST_NOTIFICATIONS + "' DENIED!"
                                        finishRegisterPush(
                                            callback,
                                            activity,
                                            this@GamebaseToastPush,
                                            pushConfiguration,
                                            options,
                                            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.USER_PERMISSION, msg)
                                        )
                                    }
                                }

                                override fun onFailure(permissionException: GamebaseException?) {
                                    // A failed request passes its own exception straight through,
                                    // which may be null.
                                    finishRegisterPush(callback, activity, this@GamebaseToastPush, pushConfiguration, options, permissionException)
                                }
                            })
                    } else {
                        // Below Android 13, or when no permission request is wanted, disabled
                        // notifications become a USER_PERMISSION error even though token
                        // registration succeeded.
                        finishRegisterPush(
                            callback,
                            activity,
                            this@GamebaseToastPush,
                            pushConfiguration,
                            options,
                            GamebaseError.newErrorWithAppendMessage(
                                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                                GamebaseError.USER_PERMISSION,
                                "areNotificationsEnabled : false"
                            )
                        )
                    }
                } else {
                    // Notifications are already on, so the successful registration result is
                    // forwarded as is.
                    finishRegisterPush(callback, activity, this, pushConfiguration, options, exception)
                }
            } else {
                finishRegisterPush(callback, activity, this, pushConfiguration, options, exception)
            }

        }
    }

    /**
     * 알림 동의 상태를 조회한다.
     *
     * @param inContext [Context]
     * @param callback  [GamebaseDataCallback]
     */
    fun queryNotificationEnabled(inContext: Context, callback: GamebaseDataCallback<Boolean>) {
        // On failure the callback gets false along with the error, so callers still receive a
        // boolean.
        val result = checkNotificationStatus(inContext)
        if (result is CoroutineResult.ResultSuccess<*>) {
            val isNotificationisOn = result.value as Boolean
            callback.onCallback(isNotificationisOn, null)
        } else if (result is CoroutineResult.ResultFailure<*>) {
            callback.onCallback(false, result.error as GamebaseException)
        }
    }

    /**
     * 등록되어 있는 toast push 정보를 조회한다.
     *
     * @param callback [GamebaseDataCallback]
     */
    fun queryPushTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo?>) {
        Logger.d("GamebaseToastPush", "queryTokenInfo()")
        val error = initError
        if (error.isFailure()) {
            callback.onCallback(null, error)
            return
        }
        pushable?.queryTokenInfo(activity) { pushTokenInfo, exception ->
            callback.onCallback(pushTokenInfo, exception)
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d("GamebaseToastPush", "getNotificationOptions()")
        val error = initError
        // Null is returned both for an init error and when the adapter returns none, so callers
        // cannot tell the two apart.
        if (error.isFailure()) {
            return null
        }
        return pushable?.getNotificationOptions(context)
    }

    fun addApiListener(listener: PushListener) {
        apiListeners.add(listener)
    }

    fun removeApiListener(listener: PushListener) {
        apiListeners.remove(listener)
    }

    fun clearApiListeners() {
        apiListeners.clear()
    }

    /**
     * This is recomputed on every read. Each name from PushProvider.Type is lowercased and mapped
     * to a class name, e.g. "Abc" -> "com.pridalio.android.gamebase.push.abc.PushAbc". Types whose
     * class is missing are dropped, and the rest keep their original spelling and order.
     */
    private val availablePushTypes: List<String>
        get() {
            val supportedPushTypes = ArrayList<String>()
            val pushTypes = getStringsInClass(PushProvider.Type::class.java.name, true)
            for (pushType in pushTypes) {
                try {
                    val lowercasePushType = pushType.lowercase(Locale.ROOT)
                    Class.forName("com.pridalio.android.gamebase.push." + lowercasePushType + ".Push" + TextUtils.capitalize(lowercasePushType))
                    supportedPushTypes.add(pushType)
                } catch (ignored: ClassNotFoundException) {
                }
            }
            return supportedPushTypes
        }

    private fun isPushTypeSupported(pushType: String): Boolean {
        // Each call rebuilds availablePushTypes via reflection, so initPushable can scan the
        // classes twice.
        return availablePushTypes.contains(pushType)
    }

    /**
     * Checks whether notifications are enabled.
     *
     * @param context [Context]
     */
    private fun isNotificationEnabled(context: Context): Boolean {
        // Any failure reading the status counts as disabled, which in registerPush leads into the
        // permission path.
        return when (val result = checkNotificationStatus(context)) {
            is CoroutineResult.ResultSuccess<*> -> result.value as Boolean
            is CoroutineResult.ResultFailure<*> -> false
        }
    }

    private fun hasUserId(): Boolean {
        val userId = Gamebase.getUserID()
        // A blank ID, such as one made only of spaces, counts as no user, the same as null.
        return !(userId == null || userId.isBlank())
    }

    private fun notifyPushListeners(initPushSettings: GamebaseToastPushInitSettings, pushConfiguration: PushConfiguration, options: GamebaseNotificationOptions?, error: GamebaseException?
    ) {
        // Only listeners that also implement PushInitCallback are notified; plain PushListener
        // entries are skipped.
        val initListener = apiListeners.mapNotNull { (it as? PushInitCallback) }
        for (listener in initListener) {
            // This is called with a null error too, so listeners receive successful outcomes
            // through onInitError.
            listener.onInitError(initPushSettings, pushConfiguration, options, error)
        }
    }

    @Suppress("DEPRECATION")
    private fun checkNotificationStatus(inContext: Context): CoroutineResult<GamebaseException?, Boolean> {
        // An Activity is swapped for its application context; other contexts are used as given.
        val context = if (inContext is Activity) inContext.applicationContext else inContext
        return try {
            // On Android 8+, the global switch being off gives false; otherwise any channel at
            // IMPORTANCE_NONE gives false. Example: switch on with one default channel and one
            // none channel gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled()) {
                    return CoroutineResult.success(false)
                }
                // areNotificationsEnabled()이 true이더라도 개별 channel의 importance가 none일 수 있다.
                for (channel in notificationManager.notificationChannels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        return CoroutineResult.success(false)
                    }
                }
                CoroutineResult.success(true)
            } else {
                // Older versions only expose the app-wide switch, read through the compat manager.
                CoroutineResult.success(NotificationManagerCompat.from(context).areNotificationsEnabled())
            }
        } catch (e: Exception) {
            // Any exception becomes a PUSH_UNKNOWN_ERROR failure wrapping the cause instead of
            // propagating.
            CoroutineResult.failure(GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.PUSH_UNKNOWN_ERROR, e))
        }
    }

    private val initError: GamebaseException?
        get() = if (!Gamebase.isInitialized()) {
            GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_INITIALIZED)
        } else if (pushable == null) {
            GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_SUPPORTED, "Push adapter is not exist")
        } else if (!hasUserId()) {
            GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_LOGGED_IN)
        } else {
            null
        }

    private fun finishRegisterPush(
        callback: GamebaseCallback?,
        activity: Activity,
        push: GamebaseToastPush,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        exception: GamebaseException?
    ) {
        // The caller is answered first; the rationale check and listener notification follow.
        callback?.onCallback(exception)
        // The rationale value is only logged, on Android 7+; an exception there is reported and
        // does not stop listeners from being notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val shouldShow = activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                Logger.d("GamebaseToastPush", "shouldShowRequestPermissionRationale : $shouldShow")
            } catch (e: Exception) {
                val appendMsg = "Exception from Activity.shouldShowRequestPermissionRationale(" + Manifest.permission.POST_NOTIFICATIONS + ")"
                reportError(
                    "GamebaseToastPush.registerPush.finish",
                    appendMsg,
                    GamebaseException("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", -1, e)
                )
            }
        }
        // Listeners receive the stored init settings, not ones passed in, along with the same
        // exception the caller got.
        push.notifyPushListeners(push.initSettings, pushConfiguration, options, exception)
    }
}
