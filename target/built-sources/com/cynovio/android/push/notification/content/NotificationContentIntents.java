package com.cynovio.android.push.notification.content;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StringUtils;

import intent.IntentUtils;

import com.cynovio.android.push.message.CynoVioPushMessage;

public class NotificationContentIntents {

    /**
     * 알림 메시지를 클릭할 때 실행할 PendingIntent 를 생성한다.
     * 실제 메시지 클릭 시 {@link ProxyNotificationContentActivity} / {@link NotificationContentIntentService} 이 실행된다.
     *
     * @param context 컨텍스트
     * @param message 수신된 메시지
     * @return 알림 클릭 시 실행할 PendingIntent, 실행할 Intent 가 없으면 null
     */
    @Nullable
    public static PendingIntent createNotificationContentIntent(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        Intent launchIntent = createLandingIntent(context, message);
        if (launchIntent == null) {
            return null;
        }
        // Clears activities above an existing instance of the landing activity instead of stacking
        // another copy on top.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return createContentProxyPendingIntentFromIntent(context, message, launchIntent);
    }

    @NonNull
    public static PendingIntent createContentProxyPendingIntent(@NonNull Context context, @NonNull CynoVioPushMessage message, @NonNull PendingIntent destIntent) {
        Intent intent = new Intent();
        // These keys must match the ones NotificationContentIntentHandler reads. The destination
        // intent is sent after the click has been handled.
        intent.putExtra("com.cynovio.push.notification.MESSAGE", message);
        intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", destIntent);

        // From API 31, a notification trampoline through a service can no longer start an
        // activity, so only older versions proxy through the service.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationContentIntentService.class);
            return IntentUtils.getServicePendingIntent(context, intent);
        }

        intent.setClass(context, ProxyNotificationContentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return IntentUtils.getActivityPendingIntent(context, intent);
    }

    @NonNull
    public static PendingIntent createContentProxyPendingIntentFromIntent(@NonNull Context context, @NonNull CynoVioPushMessage message, @NonNull Intent destIntent) {
        PendingIntent pendingIntent = IntentUtils.getActivityPendingIntent(context, destIntent);
        return createContentProxyPendingIntent(context, message, pendingIntent);
    }

    /**
     * A non-empty click action takes precedence over the app's launch intent. A null result makes
     * createNotificationContentIntent return null.
     */
    @Nullable
    private static Intent createLandingIntent(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        String clickAction = message.getClickAction();

        if (!StringUtils.isNullOrEmpty(clickAction)) {
            return IntentUtils.createClickActionIntent(clickAction);
        }

        return IntentUtils.getLaunchIntent(context);
    }
}
