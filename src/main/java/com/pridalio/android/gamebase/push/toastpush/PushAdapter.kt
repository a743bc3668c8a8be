/*
 * Bridges Gamebase's push interface onto the CynoVio push SDK. initialize picks the service zone
 * and stores a PushConfig.Builder. It also forwards the SDK's receive, click and action listeners
 * as Gamebase events, and checks the Gamebase SDK version against the push-type adapter found by
 * reflection and against this adapter's own version. Every later query, register or unregister
 * call builds a config from that stored builder, re-initializes the SDK with it and then calls the
 * SDK, which answers through a callback. So initialize must run first, or those calls fail with a
 * "configuration is null" error. toGamebaseException turns SDK result codes into Gamebase
 * exceptions.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.cynovio.android.ServiceZone
import com.cynovio.android.push.Agreement
import com.cynovio.android.push.CynoVioPush
import com.cynovio.android.push.PushConfig
import com.cynovio.android.push.PushResult
import com.cynovio.android.push.listener.PushListener
import com.cynovio.android.push.listener.PushListenerManager
import com.cynovio.android.push.listener.ReceiveMessageListener
import com.cynovio.android.push.notification.NotificationHelper
import com.cynovio.android.push.notification.ToastNotificationOptions
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.ZoneTypeValidator
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.reportVersionMismatched
import com.pridalio.android.gamebase.support.TextUtils
import gamebase.adapter.toastpush.toGamebaseNotificationOptions
import gamebase.adapter.toastpush.toGamebasePushAction
import gamebase.adapter.toastpush.toGamebasePushMessage
import gamebase.adapter.toastpush.toGamebasePushTokenInfo
import gamebase.adapter.toastpush.toNhnNotificationOptions
import java.lang.ref.WeakReference
import java.util.Locale

private const val TAG = "PushAdapter"

/**
 * Keep stops code shrinkers from removing or renaming this class. mPushType is the push type given
 * to CynoVioPush.initialize on every call; it is separate from the pushType in the init settings,
 * which is only used to find the type adapter class.
 */
@Keep
class PushAdapter(private val mPushType: String) : GamebaseToastPushable {

    /**
     * Set only by initialize and null until then. Later calls build a fresh PushConfig from it,
     * and registerToken also sets the language code on it, so that code carries into configs built
     * by later calls.
     */
    private var toastConfigBuilder: PushConfig.Builder? = null

    /**
     * Weak handle on the push-type adapter singleton found in initialize. It stays empty when that
     * lookup fails, and registerToken reads it only to add the adapter's validate result to an
     * unexpected failure.
     */
    private var pushable: WeakReference<com.pridalio.android.gamebase.base.push.Pushable?> = WeakReference(null)

    /**
     * Returns an error instead of throwing when either argument is null. Callers get a null
     * configuration when initialize never ran, because toastConfigBuilder?.build() then yields
     * null. On success the SDK is initialized again on each call and null is returned.
     */
    private fun initializeToastPush(pushType: String?, configuration: PushConfig?): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $configuration)")
        if (pushType == null) {
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.PushAdapter",
                GamebaseError.PUSH_UNKNOWN_ERROR,
                "pushType is null"
            )
        }
        if (configuration == null) {
            return GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter",
                    GamebaseError.PUSH_UNKNOWN_ERROR,
                    "configuration is null"
            )
        }
        CynoVioPush.initialize(pushType, configuration)
        return null
    }

    // Appends e2 to the end of e1's cause chain.
    private fun merge(e1: Throwable, e2: Throwable?): Throwable {
        // A null e2, or e2 being e1 itself, leaves e1 untouched.
        if (e2 != null && e2 !== e1) {
            var e3: Throwable? = e1
            // Walks down the cause chain until a throwable has no cause; that break leaves e3 on
            // the deepest throwable, where e2 is attached.
            while (e3?.cause !== e1) {
                val t = e3!!.cause ?: break
                e3 = t
            }
            e3!!.initCause(e2)
        }
        return e1
    }

    /**
     * Builds a PUSH_EXTERNAL_LIBRARY_ERROR wrapping a GamebaseException whose code is the SDK
     * result code. For example, code 104 with message "timeout" gives "API_SERVER_ERROR(104) :
     * timeout", while a code not in the table gets an empty name, as in "(7) : timeout".
     */
    private fun toGamebaseException(pushResult: PushResult): GamebaseException {
        val resultCode = pushResult.code
        val resultCodeString: String
        when (resultCode) {
            0 -> resultCodeString = "OK"
            100 -> resultCodeString = "NOT_INITIALIZE"
            101 -> resultCodeString = "PROVIDER_SDK_ERROR"
            102 -> resultCodeString = "USER_ID_NOT_REGISTERED"
            103 -> resultCodeString = "UNSUPPORTED_PUSH_TYPE"
            104 -> resultCodeString = "API_SERVER_ERROR"
            105 -> resultCodeString = "TOKEN_NOT_REGISTERED"
            else -> resultCodeString = ""
        }
        val resultMessage = resultCodeString + "(" + resultCode + ") : " + pushResult.message
        // The SDK's cause, when present, becomes the inner exception's cause; otherwise the inner
        // exception has none.
        return pushResult.cause
            ?.let {
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter",
                    GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    GamebaseException("TOAST Push SDK", resultCode, resultMessage, it)
                )
            }
            ?: GamebaseError.newError(
                "com.pridalio.android.gamebase.toastpush.PushAdapter",
                GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException("TOAST Push SDK", resultCode, resultMessage)
            )
    }

    /**
     * Creates the default channel only on API 33 or later and only when none exists yet, so
     * repeated calls leave an existing channel alone.
     */
    override fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && NotificationHelper.getDefaultChannel(context) == null
        ) {
            NotificationHelper.createDefaultChannel(context)
        }
    }

    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        // Falls back to the default options when no options are stored in the SDK.
        return (NotificationHelper.getDefaultChannelOptions(context) ?: ToastNotificationOptions.createDefault())
            .toBuilder()
            .build()
            .toGamebaseNotificationOptions(context)
    }

    /**
     * Returns null on success or a version-mismatch error. Errors from the push-type adapter's
     * validate are only reported and do not stop initialization.
     */
    override fun initialize(
        activity: Activity,
        gamebasePushInitSettings: GamebaseToastPushInitSettings
    ): GamebaseException? {
        Logger.d(TAG, "initialize(${gamebasePushInitSettings.appKey})")

        // Alpha is checked before beta; any other zone type uses the default zone.
        val pushEnvironment = when {
            ZoneTypeValidator.isAlpha(gamebasePushInitSettings.zoneType) -> ServiceZone.ALPHA
            ZoneTypeValidator.isBeta(gamebasePushInitSettings.zoneType) -> ServiceZone.BETA
            else -> ServiceZone.DEFAULT
        }

        // Only the builder is stored here; the SDK is not initialized until a query, register or
        // unregister call builds it.
        toastConfigBuilder = PushConfig.newBuilder(activity, gamebasePushInitSettings.appKey)
            .setServiceZone(pushEnvironment)

        // The push SDK's received, click and action listeners are handed on as Gamebase events.
        val notify = { category: String, data: ValueObject? ->
            data?.let { GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage(category, it.toJsonString())) }
        }
        // Each listener converts the SDK object and sends it under its own category:
        // pushReceivedMessage, pushClickMessage or pushClickAction. notify skips a null converted
        // value and otherwise sends its JSON string.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE,
            ReceiveMessageListener { message, _ -> notify("pushReceivedMessage", message.toGamebasePushMessage()) })
        NotificationHelper.setClickListener { notify("pushClickMessage", it.toGamebasePushMessage()) }
        NotificationHelper.setActionListener { notify("pushClickAction", it.toGamebasePushAction()) }

        val gamebaseSdkVersion = Gamebase.getSDKVersion()

        try {
            val pushType = gamebasePushInitSettings.pushType
            val pushTypeLower = pushType.lowercase(Locale.ROOT)
            val pushTypeCapitalized = "Push" + TextUtils.capitalize(pushTypeLower)
            val fullClassName = "com.pridalio.android.gamebase.push" + "." + pushTypeLower + "." + pushTypeCapitalized
            // For example, pushType "FCM" resolves to
            // "com.pridalio.android.gamebase.push.fcm.PushFcm", whose "INSTANCE" field holds the
            // singleton read below.
            val targetClass: Class<out Any?> = Class.forName(fullClassName)
            // INSTANCE is read as a static field, so field[null] passes no receiver, and
            // setAccessible allows the read even when the field is not public. A missing class or
            // field, or a value that is not a Pushable, throws, and the catch below swallows it.
            val field = targetClass.getDeclaredField("INSTANCE")
            field.setAccessible(true)
            val value = field[null]
            val companion = value as Pushable
            pushable = WeakReference(companion)

            // A validate failure is reported, but initialization goes on.
            companion.validate(activity.applicationContext)?.let {
                reportError("Check Push Adapter Validate", it.message, it)
            }

            val adapterVersion = companion.getAdapterVersion()
            // Versions are compared ignoring case. A mismatch returns from inside the try, so the
            // catch does not swallow it and the check below is skipped.
            if (!gamebaseSdkVersion.equals(adapterVersion, ignoreCase = true)) {
                val errorMessage = "Gamebase.getSDKVersion($gamebaseSdkVersion) != $pushTypeCapitalized.getAdapterVersion($adapterVersion)"
                val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter", 1, errorMessage
                )
                Logger.w(TAG, errorMessage)
                reportVersionMismatched("Check Push Adapter Version($pushTypeCapitalized)", errorMessage)
                return gamebaseException
            }
        } catch (e: Exception) {
            // The push type adapter may be absent; only the PushAdapter version is checked then.
        }

        // Runs whether or not the type adapter was found. The Gamebase SDK version must also equal
        // this adapter's own version string, again ignoring case, or the same kind of error is
        // returned.
        if (!gamebaseSdkVersion.equals("2.75.0", ignoreCase = true)) {
            val errorMessage = "Gamebase.getSDKVersion($gamebaseSdkVersion) != PushAdapter(2.75.0)"
            val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.PushAdapter", 1, errorMessage
            )
            Logger.w(TAG, errorMessage)
            reportVersionMismatched("Check Push Adapter Version(PushAdapter)", errorMessage)
            return gamebaseException
        }
        return null
    }

    /**
     * Reports the user's agreement flags and language as a PushConfiguration. There are three
     * outcomes: a configuration built from the token info, an error when the SDK succeeds without
     * token info, or the SDK failure converted by toGamebaseException.
     */
    override fun queryPush(
        activity: Activity,
        callback: (PushConfiguration?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryPush()")
        val initializeError = initializeToastPush(mPushType, toastConfigBuilder?.build())
        // A failed initialization ends the call with one callback and no SDK query.
        initializeError?.also {
            Logger.w(TAG, "queryPush failed : $it")
            callback.invoke(null, it)
            return
        }
        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        CynoVioPush.queryTokenInfo(activity) { pushResult, gamebasePushTokenInfo ->
            if (pushResult.isSuccess && gamebasePushTokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $gamebasePushTokenInfo")
                callback.invoke(
                    PushConfiguration.newBuilder(
                        gamebasePushTokenInfo.agreement.isNotificationAgreement,
                        gamebasePushTokenInfo.agreement.isAdAgreement,
                        gamebasePushTokenInfo.agreement.isNightAdAgreement
                    ).setDisplayLanguageCode(gamebasePushTokenInfo.language).build(),
                    null
                )
            } else {
                if (pushResult.isSuccess) {
                    val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.toastpush.PushAdapter", GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                        "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                    Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                    callback.invoke(null, gamebaseException)
                } else {
                    val fail = toGamebaseException(pushResult)
                    Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $fail")
                    callback.invoke(null, fail)
                }
            }
        }
    }

    /**
     * Same flow as queryPush, but on success the token info is converted whole with
     * toGamebasePushTokenInfo instead of being reduced to agreement flags.
     */
    override fun queryTokenInfo(
        activity: Activity,
        callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryTokenInfo()")
        val initializeError = initializeToastPush(mPushType, toastConfigBuilder?.build())
        initializeError?.also {
            Logger.w(TAG, "queryTokenInfo failed : $it")
            callback.invoke(null, it)
            return
        }
        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        CynoVioPush.queryTokenInfo(activity) { pushResult, gamebasePushTokenInfo ->
            if (pushResult.isSuccess && gamebasePushTokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $gamebasePushTokenInfo")
                callback.invoke(gamebasePushTokenInfo.toGamebasePushTokenInfo(), null)
            } else {
                if (pushResult.isSuccess) {
                    val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.toastpush.PushAdapter",
                        GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                        "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                    )
                    Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                    callback.invoke(null, gamebaseException)
                } else {
                    val fail = toGamebaseException(pushResult)
                    Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $fail")
                    callback.invoke(null, fail)
                }
            }
        }
    }

    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken($pushConfiguration)")
        // A null or empty display language in the configuration falls back to Gamebase's display
        // language code. It is set on the shared builder before the build, so the re-initialized
        // SDK uses it.
        val displayLanguageCode = if (pushConfiguration.displayLanguageCode.isNullOrEmpty()) {
              Gamebase.getDisplayLanguageCode()
        } else {
               pushConfiguration.displayLanguageCode
        }
        // With no builder this does nothing, the build below yields null, and the call ends with
        // the configuration error.
        toastConfigBuilder?.setLanguageCode(displayLanguageCode)
        val initializeError = initializeToastPush(mPushType, toastConfigBuilder?.build())
        initializeError?.also {
            Logger.w(TAG, "registerToken failed : $it")
            callback.invoke(it)
            return
        }
        // Given options are saved twice before the token is registered: as a string in preferences
        // under a fixed key, and converted into the SDK's default channel options.
        options?.also {
            PreferencesUtil.putString("gamebase.push.notification.options", it.toString())
            NotificationHelper.setDefaultChannelOptions(
                activity.applicationContext, options.toNhnNotificationOptions(activity.applicationContext)
            )
        }
        val pushEnabled = pushConfiguration.pushEnabled
        val adAgreement = pushConfiguration.adAgreement
        val adAgreementNight = pushConfiguration.adAgreementNight
        Logger.v(TAG, "CynoVioPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)")
        // pushEnabled, adAgreement and adAgreementNight map onto the SDK's notification, ad and
        // night ad agreements.
        val nhnPushConfig = Agreement.newBuilder(pushEnabled)
            .setAdAgreement(adAgreement)
            .setNightAdAgreement(adAgreementNight)
            .build()

        // runCatching catches exceptions thrown out of the registerToken call itself. Failures the
        // SDK reports through its result take the else branch instead.
        runCatching {
            CynoVioPush.registerToken(activity, nhnPushConfig) { pushResult, gamebasePushRegisterInfo ->
                if (pushResult.isSuccess) {
                    Logger.d(TAG, "registerToken.onRegister() is succeeded : $gamebasePushRegisterInfo")
                    callback.invoke(null)
                } else {
                    val fail = toGamebaseException(pushResult)
                    Logger.w(TAG, "registerToken.onRegister() is failed : $fail")
                    callback.invoke(fail)
                }
            }
        }.onFailure {
            // If the type adapter is still held, merge chains its validate result under the thrown
            // exception. The callback's error then shows both the exception and any setup problem
            // the adapter finds.
            var validateException: GamebaseException? = null
            pushable.get()?.also { pushable ->
                validateException = pushable.validate(activity.applicationContext)
            }

            val unexpectedFail = GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.PushAdapter",
                GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                "Unexpected Exception",
                merge(it, validateException)
            )

            Logger.w(TAG, "registerToken.onRegister() is failed : $unexpectedFail")
            callback.invoke(unexpectedFail)
        }
    }

    /**
     * On success the callback gets the unregistered token; on failure it gets null and the
     * converted error.
     */
    override fun unregisterToken(
        activity: Activity,
        callback: (String?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "unregisterToken()")
        val initializeError = initializeToastPush(mPushType, toastConfigBuilder?.build())
        initializeError?.also {
            Logger.w(TAG, "unregisterToken failed : $it")
            callback.invoke(null, it)
            return
        }
        Logger.v(TAG, "ToastPush.unregisterToken()")
        CynoVioPush.unregisterToken(activity) { pushResult, unregisteredToken ->
            if (pushResult.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $unregisteredToken")
                callback.invoke(unregisteredToken, null)
            } else {
                val fail = toGamebaseException(pushResult)
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $fail")
                callback.invoke(null, fail)
            }
        }
    }
}
