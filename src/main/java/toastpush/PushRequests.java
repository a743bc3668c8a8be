/*
 * Guards each push call in a fixed order before handing it to a GamebaseToastPush: the callback
 * first, then the activity, context or configuration, and then the push module. Because the
 * callback is checked first, a call without one only logs a warning, even when other arguments are
 * also missing, and the module is never reached. getNotificationOptions takes no callback and
 * returns null instead. Error messages name the call that failed and the argument that was null.
 */
package toastpush;

import android.app.Activity;
import android.content.Context;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

/**
 * Checks the arguments of the push facade's calls and hands them to the push module. A missing
 * argument reports INVALID_PARAMETER and a missing push module NOT_INITIALIZED; a call without a
 * callback is dropped after a warning.
 */
public class PushRequests {
    /**
     * The domain of the errors built here; TAG labels the log lines.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.toastpush.PushRequests";
    private static final String TAG = "PushRequests";

    private PushRequests() {
    }

    /**
     * Unlike the other calls, this one is synchronous. On a null context or module it logs which
     * one was null and returns null; when both are null, the context is the one named.
     */
    public static GamebaseNotificationOptions getNotificationOptions(GamebaseToastPush push, Context context) {
        if (context == null || push == null) {
            Logger.w(TAG, "getNotificationOptions() failed : " + (context == null ? "context" : "push module") + " is null");
            return null;
        }
        return push.getNotificationOptions(context);
    }

    public static void getPushConfiguration(GamebaseToastPush push, Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
        // The callback is checked first because without it no error can be reported, so only a
        // warning is logged.
        if (callback == null) {
            Logger.w(TAG, "getPushConfiguration() failed : callback is null");
            return;
        }
        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "getPushConfiguration() failed : activity is null"));
            return;
        }
        if (push == null) {
            // A null module reports NOT_INITIALIZED with no appended message, unlike the parameter
            // errors above.
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            return;
        }
        push.queryPushConfiguration(activity, callback);
    }

    public static void registerPush(GamebaseToastPush push, Activity activity, PushConfiguration configuration, GamebaseCallback callback) {
        // Shares the checks below, so its warnings and errors name registerPush() whichever entry
        // was used.
        registerPushWithOptions(push, activity, configuration, null, callback);
    }

    public static void registerPushWithOptions(GamebaseToastPush push, Activity activity, PushConfiguration configuration,
                                               GamebaseNotificationOptions options, GamebaseCallback callback) {
        if (callback == null) {
            Logger.w(TAG, "registerPush() failed : callback is null");
            return;
        }
        // When both are null, the message names the activity, because it is tested first.
        if (activity == null || configuration == null) {
            callback.onCallback(GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER,
                    "registerPush() failed : " + (activity == null ? "activity" : "configuration") + " is null"));
            return;
        }
        if (push == null) {
            callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            return;
        }
        // The options may still be null here; they are passed on unchecked.
        push.registerPush(activity, configuration, options, callback);
    }

    public static void isPushEnabled(GamebaseToastPush push, Context context, GamebaseDataCallback<Boolean> callback) {
        if (callback == null) {
            Logger.w(TAG, "isPushEnabled() failed : callback is null");
            return;
        }
        if (context == null) {
            // The error paths answer false rather than null, so a failed query still hands the
            // callback a defined Boolean.
            callback.onCallback(false, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "isPushEnabled() failed : context is null"));
            return;
        }
        if (push == null) {
            callback.onCallback(false, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            return;
        }
        push.queryNotificationEnabled(context, callback);
    }

    public static void getPushTokenInfo(GamebaseToastPush push, Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        if (callback == null) {
            Logger.w(TAG, "getPushTokenInfo() failed : callback is null");
            return;
        }
        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, "getPushTokenInfo() failed : activity is null"));
            return;
        }
        // The module is checked only after the activity, so a call with both missing reports
        // INVALID_PARAMETER rather than NOT_INITIALIZED.
        if (push == null) {
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED));
            return;
        }
        push.queryPushTokenInfo(activity, callback);
    }
}
