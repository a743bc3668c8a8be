package com.cynovio.android.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util.ObjectUtils;
import app.util.StringUtils;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.notification.util.NotificationUtils;

import java.util.UUID;

/**
 * The helper class to handle notification channels on Android 8.0 (API level 26)
 * or higher.
 */
class NotificationChannelManager {
    private static final String TAG = "NotificationChannelManager";
    private static final String UNSUPPORTED_MESSAGE = TAG + " is not a supported system service.";

    /**
     * Created on the first getInstance call and then kept for the process. Later calls ignore the
     * context they pass.
     */
    private static NotificationChannelManager instance;

    @NonNull
    private final Context context;
    @NonNull
    private final NotificationPreferences preferences;
    @Nullable
    private final NotificationManager notificationManager;

    private NotificationChannelManager(@NonNull Context context) {
        this.context = context.getApplicationContext();
        preferences = NotificationPreferences.getInstance(this.context);

        // A missing manager is only logged here. Every channel operation then logs again and
        // returns null or false, or does nothing.
        notificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            PushLog.error(TAG, UNSUPPORTED_MESSAGE);
        }

        // A manifest channel name overwrites the stored name each time the manager is constructed.
        // It therefore wins over a name set in an earlier run.
        DefaultNotificationMetadata metadata = DefaultNotificationMetadata.create(this.context);
        if (metadata.getDefaultChannelName() != null) {
            // Set default channel name from meta-data.
            setDefaultChannelName(metadata.getDefaultChannelName());
        }
    }

    /**
     * Get an instance of {@link NotificationChannelManager} class.
     *
     * @param context the application context.
     * @return An instance of {@link NotificationChannelManager}.
     */
    static synchronized NotificationChannelManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationChannelManager(context);
        }
        return instance;
    }

    /**
     * Get or create a default notification channel.
     *
     * @return The {@link NotificationChannel} object.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getOrCreateDefaultChannel() {
        // These calls also persist a generated id, and the app label as the name, when none is
        // stored yet.
        String channelId = getDefaultChannelId();
        String channelName = getDefaultChannelName();

        // Stored options take precedence. The built-in defaults are used only when nothing was
        // saved.
        ToastNotificationOptions options = preferences.getDefaultOptions();
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        // An existing channel keeps its importance, sound, vibration and lights. Only the name on
        // the returned object is brought in line with the stored name.
        NotificationChannel defaultChannel = getChannel(channelId);
        if (defaultChannel == null) {
            defaultChannel = buildChannel(channelId, channelName, options);
        } else {
            if (defaultChannel.getName() == null ||
                    !channelName.equals(defaultChannel.getName().toString())) {
                defaultChannel.setName(channelName);
            }
        }

        return defaultChannel;
    }

    /**
     * Build a notification channel.
     *
     * @param channelId The id of the channel.
     * @param channelName The user visible name of the channel.
     * @param options The channel options.
     * @return The instance of {@link NotificationChannel}.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel buildChannel(@NonNull String channelId,
                                     @NonNull String channelName,
                                     @Nullable ToastNotificationOptions options) {
        if (options == null) {
            options = ToastNotificationOptions.createDefault();
        }

        NotificationChannel channel =
                new NotificationChannel(channelId,
                        channelName,
                        NotificationUtils.toNotificationImportance(options.getPriority()));

        // Lights and vibration are always enabled. The color and pattern below only refine them.
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Badges are only ever switched on here. A disabled badge option leaves the channel's own
        // setting unchanged.
        if (options.isBadgeEnabled() && channel.canShowBadge()) {
            channel.setShowBadge(true);
        }

        int lightColor = options.getLightColor();
        // Integer.MIN_VALUE marks an unset light color in the options.
        if (lightColor != Integer.MIN_VALUE) {
            channel.setLightColor(lightColor);
        }

        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            channel.setVibrationPattern(vibratePattern);
        }

        Uri soundUri = options.getSound();
        if (soundUri != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            channel.setSound(soundUri, audioAttributes);
        }

        // The channel is registered with the system before it is returned.
        createChannel(channel);

        return channel;
    }

    /**
     * Delete a notification channel. The default channels are never deleted.
     *
     * @param channelId The id of the channel to delete.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannel(@Nullable String channelId) {
        if (notificationManager == null) {
            PushLog.error(TAG, UNSUPPORTED_MESSAGE);
            return;
        }

        // "miscellaneous" and "toast-default-channel" are reserved ids and are never deleted.
        if (!StringUtils.isNullOrEmpty(channelId) &&
                !channelId.equals("miscellaneous") &&
                !channelId.equals("toast-default-channel")) {
            notificationManager.deleteNotificationChannel(channelId);
            PushLog.debug(TAG, "\"" + channelId + "\" " + "channel has been deleted.");
        }
    }

    /**
     * Create a notification channel.
     * If the channel is an already created one, the properties({@code vibratePattern}, {@code sound}, ...)cannot
     * be changed.
     *
     * @param channel The instance of {@link NotificationChannel} to create.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean createChannel(@NonNull NotificationChannel channel) {
        if (notificationManager == null) {
            PushLog.error(TAG, UNSUPPORTED_MESSAGE);
            return false;
        }

        final String channelId = channel.getId();

        // These reserved ids cannot be used for a new channel.
        if (channelId.equals("miscellaneous") ||
                channelId.equals("toast-default-channel")) {
            PushLog.error(TAG, "Can not create channel with default channel id.");
            return false;
        }

        // Only a warning is logged here, and creation is still attempted. The system keeps the
        // sound, vibration and light settings from the first creation.
        NotificationChannel existingChannel = getChannel(channelId);
        if (existingChannel != null && !ObjectUtils.equal(channel, existingChannel)) {
            PushLog.warn(TAG, "\"" + channelId + "\" " + "channel already exists. Some properties may not " +
                    "be changed. e.g. sound, vibrate pattern, light color, ...");
        }

        notificationManager.createNotificationChannel(channel);
        PushLog.debug(TAG, "\"" + channelId + "\" " + "channel has been created.");
        return true;
    }

    /**
     * Returns the notification channel settings for a given channel id.
     *
     * @param channelId The channel id to retrieve.
     * @return The instance of {@link NotificationChannel}.
     * It returns {@code null} if there is no channel with the given id.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel getChannel(@NonNull String channelId) {
        if (notificationManager == null) {
            PushLog.error(TAG, UNSUPPORTED_MESSAGE);
            return null;
        }

        // "toast-default-channel" is an alias that resolves to the generated default id for this
        // install.
        String notificationChannelId = channelId.equals("toast-default-channel") ?
                getDefaultChannelId() : channelId;

        return notificationManager.getNotificationChannel(notificationChannelId);
    }

    /**
     * Get the default channel id.
     *
     * @return The default channel id.
     */
    @NonNull
    String getDefaultChannelId() {
        String defaultChannelId = preferences.getChannelId();
        if (defaultChannelId == null) {
            // The id is "TOAST-" followed by a random UUID, generated once and persisted. This way
            // the same channel is reused across launches.
            defaultChannelId = "TOAST-" + UUID.randomUUID().toString();
            preferences.setChannelId(defaultChannelId);
        }
        return defaultChannelId;
    }

    /**
     * Get the default channel name for the application. The channel name is visible to the user in Settings.
     * This is displayed as the channel name in the notification settings screen.
     *
     * @return The default channel name.
     */
    @NonNull
    String getDefaultChannelName() {
        String defaultChannelName = preferences.getChannelName();
        if (defaultChannelName == null) {
            // Falls back to the app label and stores it. A later change to the label then does not
            // rename the channel.
            defaultChannelName = NotificationUtils.getAppLabel(context);
            preferences.setChannelName(defaultChannelName);
        }

        return defaultChannelName;
    }

    /**
     * Set the default channel name for the application. The channel name is visible to the user in Settings.
     *
     * @param defaultChannelName The user visible name of the channel.
     */
    void setDefaultChannelName(@NonNull String defaultChannelName) {
        preferences.setChannelName(defaultChannelName);
    }
}
