package com.cynovio.android.push.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.MainThread;

import com.cynovio.android.push.listener.ActionListener;
import com.cynovio.android.push.listener.ClickListener;
import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.content.NotificationContentIntents;

/**
 * Helper class for showing push notifications and managing notification channels.
 */
public final class NotificationHelper {

    /**
     * A sentinel id. When showToast receives it, NotificationHandler swaps in the channel
     * manager's default channel id, so the posted channel id can differ from this string.
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    /**
     * Create default notification channel.
     *
     * @param context Context.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createDefaultChannel(@NonNull Context context) {
        // Throws IllegalStateException if the default channel already exists. It uses the stored
        // default options and the name set through setDefaultChannelName.
        return NotificationHandler.getInstance(context).createDefaultChannel();
    }

    /**
     * Create notification channel.
     *
     * @param context     Context.
     * @param channelId   Channel id.
     * @param channelName Channel name.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId, @NonNull String channelName) {
        // Throws IllegalStateException if a channel with this id already exists. Options are
        // passed as null.
        return NotificationHandler.getInstance(context).createChannel(channelId, channelName, null);
    }

    /**
     * Create notification channel.
     *
     * @param context     Context.
     * @param channelId   Channel id.
     * @param channelName Channel name.
     * @param options     Notification options.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options) {
        // Throws IllegalStateException if a channel with this id already exists.
        return NotificationHandler.getInstance(context).createChannel(channelId, channelName, options);
    }

    /**
     * Returns the default channel options.
     *
     * @param context Context.
     * @return Default channel options.
     */
    @Nullable
    public static ToastNotificationOptions getDefaultChannelOptions(@NonNull Context context) {
        return NotificationHandler.getInstance(context).getDefaultChannelOptions();
    }

    /**
     * Returns the default channel.
     *
     * @param context Context.
     * @return Default channel.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getDefaultChannel(@NonNull Context context) {
        return NotificationHandler.getInstance(context).getDefaultChannel();
    }

    /**
     * Returns the notification channel.
     *
     * @param context   Context.
     * @param channelId Notification channel id.
     * @return The notification channel.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getChannel(@NonNull Context context, @NonNull String channelId) {
        return NotificationHandler.getInstance(context).getChannel(channelId);
    }

    /**
     * Notify a notification to the notification manager.
     *
     * @param context      Context.
     * @param notificationId Notification id.
     * @param notification Notification instance.
     */
    public static void notify(@NonNull Context context, int notificationId, @NonNull Notification notification) {
        // Posted through NotificationManagerCompat by the handler singleton, which holds only the
        // application context.
        NotificationHandler.getInstance(context).notify(notificationId, notification);
    }

    /**
     * Notify a toast notification to the notification manager.
     *
     * @param context Context.
     * @param message Push message.
     */
    public static void showToast(@NonNull Context context, @NonNull CynoVioPushMessage message) {
        // 0. Create PendingIntent
        PendingIntent pendingIntent = NotificationContentIntents.createNotificationContentIntent(context, message);

        // 1. Create Notification
        NotificationHandler.getInstance(context).showToast(DEFAULT_CHANNEL_ID, message, pendingIntent);
    }

    /**
     * Notify a toast notification to the notification manager.
     *
     * @param context Context.
     * @param message Push message.
     * @param pendingIntent Intent to start new activity.
     */
    public static void showToast(
            @NonNull Context context, @NonNull CynoVioPushMessage message,
            @Nullable PendingIntent pendingIntent) {
        // 0. Create PendingIntent
        PendingIntent pendingContentIntent = null;
        // A caller intent is wrapped in a proxy intent built for this message. With null, no
        // content intent is built, unlike the two-argument overload, which always creates one.
        if (pendingIntent != null) {
            pendingContentIntent = NotificationContentIntents.createContentProxyPendingIntent(context, message, pendingIntent);
        }

        // 1. Create Notification
        NotificationHandler.getInstance(context).showToast(DEFAULT_CHANNEL_ID, message, pendingContentIntent);
    }

    /**
     * Notify a toast notification to the notification manager.
     *
     * @param context Context.
     * @param channelId The channel identifier.
     * @param message Push message.
     */
    public static void showToast(@NonNull Context context, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // 0. Create PendingIntent
        PendingIntent pendingIntent = NotificationContentIntents.createNotificationContentIntent(context, message);

        // 1. Create Notification
        NotificationHandler.getInstance(context).showToast(channelId, message, pendingIntent);
    }

    /**
     * Notify a toast notification to the notification manager.
     *
     * @param context Context.
     * @param channelId The channel identifier.
     * @param message Push message.
     * @param pendingIntent Intent to start new activity.
     */
    public static void showToast(
            @NonNull Context context, @NonNull String channelId,
            @NonNull CynoVioPushMessage message,
            @Nullable PendingIntent pendingIntent) {
        // Unlike the other overloads, the given intent is passed through as is, without a proxy
        // from NotificationContentIntents.
        NotificationHandler.getInstance(context).showToast(channelId, message, pendingIntent);
    }

    /**
     * Request runtime permission to enable toast notification.
     * @param activity Activity.
     * @param requestCode Permission check code.
     */
    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermission(@NonNull Activity activity, int requestCode) {
        // The handler is obtained with the application context, so the singleton never keeps the
        // activity. Only POST_NOTIFICATIONS is requested.
        NotificationHandler.getInstance(activity.getApplicationContext()).requestPermission(activity, requestCode);
    }

    /**
     * Set the default channel name.
     *
     * @param context Context.
     * @param channelName The channel name.
     */
    public static void setDefaultChannelName(@NonNull Context context, @NonNull String channelName) {
        // Set on NotificationChannelManager directly. createDefaultChannel reads this name, so it
        // must be set before the default channel is created.
        NotificationChannelManager.getInstance(context).setDefaultChannelName(channelName);
    }

    /**
     * Set the default options.
     *
     * <p>The default options are used when the default channel is created.</p>
     *
     * @param context Context.
     * @param options The default channel options.
     */
    public static void setDefaultChannelOptions(@NonNull Context context, @Nullable ToastNotificationOptions options) {
        // These options are read again on every showToast and passed to the builder, so a change
        // affects later toasts as well as channel creation. Null is accepted.
        NotificationHandler.getInstance(context).setDefaultChannelOptions(options);
    }

    /**
     * 액션을 수신할 때 호출되는 인터페이스
     *
     * @param actionListener 액션을 수신할 때 호출되는 인터페이스
     */
    public static void setActionListener(@Nullable ActionListener actionListener) {
        // Registered in PushListenerManager under RECEIVE_ACTION; no context is involved.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, actionListener);
    }

    /**
     * 메시지를 탭한 후 호출되는 인터페이스
     *
     * @param clickListener 메시지를 탭한 후 호출되는 인터페이스
     */
    public static void setClickListener(@Nullable ClickListener clickListener) {
        // Registered in PushListenerManager under CLICK_NOTIFICATION.
        PushListenerManager.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, clickListener);
    }
}
