/*
 * Builds the PendingIntents attached to push notification buttons. Each starts from an intent
 * whose extras hold the action type name, notification ID, channel ID and message.
 * NotificationActionIntentHandler later reads these back under the same keys. Dismiss and Reply
 * always target NotificationActionBroadcastReceiver. Open App and Open URL target the receiver up
 * to API 30 (R), and from API 31 target ProxyNotificationActionActivity, carrying a nested
 * activity PendingIntent that the handler sends.
 */
package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;

import intent.IntentUtils;

/**
 * 푸시 메시지 버튼에 할당되는 {@link android.app.PendingIntent} 객체를 생성한다.
 */
class NotificationActionPendingIntents {
    /**
     * The extra keys must match those the handler reads, or it drops the intent. The action type
     * is stored as the enum's toString and parsed back with fromString.
     */
    @NonNull
    private static Intent createActionIntent(
            @NonNull String actionType, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage pushMessage) {
        // No component is set yet. Each caller picks the receiver or the proxy activity
        // afterwards.
        Intent intent = new Intent();
        intent.putExtra("com.cynovio.push.notification.action.ACTION_TYPE", actionType);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID", channelId);
        intent.putExtra("com.cynovio.push.notification.MESSAGE", pushMessage);

        return intent;
    }

    @NonNull
    static PendingIntent createDismissPendingIntent(@NonNull Context context, int notificationId,
                                                    @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent intent = createActionIntent(
                PushAction.ActionType.DISMISS.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);

        return IntentUtils.getBroadcastPendingIntent(context, intent);
    }

    @NonNull
    static PendingIntent createOpenAppPendingIntent(
            @NonNull Context context, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage message) {
        Intent intent = createActionIntent(
                PushAction.ActionType.OPEN_APP.toString(), notificationId, channelId, message);
        // Up to API 30 a broadcast is used, and the handler then starts the app itself. From API
        // 31 the platform does not let a notification action's receiver start an activity, so an
        // activity is used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);

            return IntentUtils.getBroadcastPendingIntent(context, intent);
        }

        // If no launch intent exists, no content intent is attached. On API 31+ the handler then
        // ignores the tap.
        Intent launchIntent = IntentUtils.getLaunchIntent(context);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = IntentUtils.getActivityPendingIntent(context,
                    launchIntent);

            // The handler reads this key back in getContentIntent and sends the nested intent.
            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", pendingIntent);
        }

        intent.setClass(context, ProxyNotificationActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return IntentUtils.getActivityPendingIntent(context, intent);
    }

    @NonNull
    static PendingIntent createOpenUrlPendingIntent(
            @NonNull Context context, @Nullable String linkUri, int notificationId,
            @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent intent = createActionIntent(
                PushAction.ActionType.OPEN_URL.toString(), notificationId, channelId, message);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            // Without a link the extra is omitted. The handler then finds an empty URL and does
            // nothing.
            if (linkUri != null) {
                intent.putExtra("com.cynovio.push.notification.action.OPEN_URL_LINK", linkUri);
            }

            return IntentUtils.getBroadcastPendingIntent(context, intent);
        }

        // A null link leaves out the content intent, so on API 31+ the tap does nothing.
        if (linkUri != null) {
            // The nested intent views the link itself. The proxy activity only forwards it.
            Intent actionIntent = IntentUtils.createViewIntent(linkUri);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = IntentUtils.getActivityPendingIntent(context, actionIntent);

            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT", pendingIntent);
        }

        intent.setClass(context, ProxyNotificationActionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return IntentUtils.getActivityPendingIntent(context, intent);
    }

    @NonNull
    static PendingIntent createReplyPendingIntent(@NonNull Context context, @NonNull String resultKey,
                                                  int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        Intent intent = createActionIntent(
                PushAction.ActionType.REPLY.toString(), notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        // This is the RemoteInput key from the button. The handler uses it to pull the typed reply
        // out of the result bundle.
        intent.putExtra("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY", resultKey);

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent. From API
        // 31 mutability must be stated, and FLAG_MUTABLE lets the system write the reply text into
        // the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }

        return IntentUtils.getBroadcastPendingIntent(context, intent, flags);
    }
}
