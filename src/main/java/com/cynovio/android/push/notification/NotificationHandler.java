/*
 * Process-wide singleton behind the public NotificationHelper calls, built on the application
 * context. It owns the channel manager, the NotificationManagerCompat and the store of default
 * options, and routes channel creation, channel lookups and toast display through them. showToast
 * resolves the channel, builds the notification with NotificationBuilder and posts it through
 * notify in the builder's callback.
 */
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
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.util.NotificationUtils;

class NotificationHandler {

    @NonNull
    private final NotificationChannelManager channelManager;
    @NonNull
    private final NotificationManagerCompat compatManager;
    @NonNull
    private final Context context;

    /**
     * Created lazily by getInstance and never reset, so the context of the first caller decides
     * the instance.
     */
    private static NotificationHandler instance;
    @NonNull
    private final NotificationPreferences toastOptionsStore;

    private NotificationHandler(@NonNull Context context) {
        // The application context is kept so that the singleton does not pin whichever Activity or
        // Service first called getInstance.
        this.context = context.getApplicationContext();
        this.toastOptionsStore = NotificationPreferences.getInstance(this.context);
        this.compatManager = NotificationManagerCompat.from(this.context);
        this.channelManager = NotificationChannelManager.getInstance(this.context);

        // When DefaultNotificationMetadata has default options, they are written to the options
        // store each time the instance is built, replacing any defaults stored earlier.
        DefaultNotificationMetadata defaultMetadata = DefaultNotificationMetadata.create(this.context);
        if (defaultMetadata.hasDefaultOptions()) {
            setDefaultChannelOptions(defaultMetadata.buildDefaultOptions());
        }
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances; later calls
     * ignore their context argument.
     */
    public static synchronized NotificationHandler getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationHandler(context);
        }
        return instance;
    }

    /**
     * Create the default notification channel with the default options.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel createDefaultChannel() {
        String channelId = channelManager.getDefaultChannelId();
        String channelName = channelManager.getDefaultChannelName();
        ToastNotificationOptions defaultOptions = toastOptionsStore.getDefaultOptions();

        // A second call for the same id throws IllegalStateException instead of returning the
        // existing channel; getDefaultChannel tells whether that channel already exists.
        NotificationChannel channel = channelManager.getChannel(channelId);
        if (channel != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelManager.buildChannel(channelId, channelName, defaultOptions);
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getChannel(@NonNull String channelId) {
        return channelManager.getChannel(channelId);
    }

    /**
     * Create the notification channel with the given options.
     *
     * @param channelId   notification channel id
     * @param channelName notification channel name
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel createChannel(@NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options) {
        // The same rule as for the default channel applies: an id that already has a channel
        // throws IllegalStateException, so the options of an existing channel are never changed
        // here.
        NotificationChannel channel = channelManager.getChannel(channelId);
        if (channel != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelManager.buildChannel(channelId, channelName, options);
    }

    void notify(int notificationId, @NonNull Notification notification) {
        compatManager.notify(notificationId, notification);
    }

    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.M)
    void requestPermission(@NonNull Activity activity, int requestCode) {
        // The system reports the user's answer to the activity's permission-result callback with
        // this request code.
        activity.requestPermissions(
                new String[]{ManifestPermissions.Permission.POST_NOTIFICATIONS},
                requestCode
        );
    }

    /**
     * Sets options for the default channel.
     *
     * @param options The options for the default channel.
     */
    @SuppressWarnings("WeakerAccess")
    void setDefaultChannelOptions(@Nullable ToastNotificationOptions options) {
        toastOptionsStore.setDefaultOptions(options);
    }

    /**
     * Displays a toast message through the specified channel.
     *
     * <p>If the default channel id is given, the default channel is used.</p>
     *
     * @param channelId    Notification channel id
     * @param pushMessage  Nhn Cloud Push messages
     * @param pendingIntent PendingIntent
     */
    void showToast(@NonNull String channelId, @NonNull CynoVioPushMessage pushMessage,
                   @Nullable PendingIntent pendingIntent) {
        // Choose an appropriate channel to display a toast.
        if (NotificationHelper.DEFAULT_CHANNEL_ID.equals(channelId)) {
            // Notification channels exist only from API 26, so only there is the default channel
            // looked up or created; below that level the id is just passed to the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = channelManager.getOrCreateDefaultChannel().getId();
            } else {
                channelId = channelManager.getDefaultChannelId();
            }
        }

        // A fresh id is drawn for each toast; notifying with an id that is already showing would
        // replace that notification.
        int notificationId = NotificationUtils.createRandomNotificationId();
        NotificationBuilder builder = new NotificationBuilder(
                notificationId, channelId, pushMessage,
                pendingIntent);

        ToastNotificationOptions defaultOptions = getDefaultChannelOptions();
        // The notification is posted only when the builder invokes onBuilt; if it never does,
        // nothing is shown.
        builder.show(context, defaultOptions, new NotificationBuilder.NotificationCallback() {
            @Override
            public void onBuilt(int notificationId, @NonNull Notification notification) {
                NotificationHandler.this.notify(notificationId, notification);
            }
        });
    }

    @Nullable
    ToastNotificationOptions getDefaultChannelOptions() {
        return toastOptionsStore.getDefaultOptions();
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getDefaultChannel() {
        String channelId = channelManager.getDefaultChannelId();
        return channelManager.getChannel(channelId);
    }
}
