/*
 * Runs the steps for one received message in a fixed order. The RECEIVED analytics event is sent
 * first, and only when the message enables analytics. Then the listener is called, and last the
 * notification is shown. The foreground check runs once, and its result drives both the listener
 * flag and the notification choice.
 */
package com.cynovio.android.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.NotificationHelper;
import com.cynovio.android.push.notification.ToastNotificationOptions;

import java.util.List;

/**
 * Hands a received message on: the RECEIVED delivery receipt, the message listener, and the
 * notification, which is left out while the app is in the foreground unless the options allow it.
 */
public final class PushDispatcher {
    private static final String TAG = "PushDispatcher";

    private PushDispatcher() {
    }

    public static void dispatch(@NonNull Context context, @NonNull CynoVioPushMessage message, long sentTime) {
        PushLog.debug(TAG, "dispatch(" + message.getMessageId() + "), sent at " + sentTime);

        if (message.isAnalyticsEnabled()) {
            PushAnalytics.sendEvent(context, PushAnalytics.createEvent(context, "RECEIVED", message));
        }

        boolean foreground = isForeground(context);
        // The listener is told whether the app was in the background when the message arrived.
        PushListenerManager.getInstance().notifyMessage(message, !foreground);

        ToastNotificationOptions options = NotificationHelper.getDefaultChannelOptions(context);
        // Example: in the foreground with no default channel options, options is null, so no
        // notification is shown. In the background a notification is shown whatever the options
        // say.
        if (!foreground || (options != null && options.isForegroundEnabled())) {
            NotificationHelper.showToast(context, message);
        }
    }

    private static boolean isForeground(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // An unknown process list counts as background, so the notification is shown.
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
