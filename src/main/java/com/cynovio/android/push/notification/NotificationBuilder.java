/*
 * Turns a push message plus optional toast options into an Android notification and hands it to a
 * callback together with a fixed notification id. show first builds the base NotificationCompat
 * builder with icon, priority, color, lights, vibration and sound. It then adds the badge number,
 * big text and the message's custom sound. Rich messages also post a group summary and add action
 * buttons, and when a large icon or media image is described they finish on a shared background
 * executor that blocks on image downloads. Later styles replace earlier ones, so a loaded media
 * image overrides the big-text style.
 */
package com.cynovio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.StringUtils;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.concurrent.NamedExecutorFactory;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.GroupInfo;
import com.cynovio.android.push.message.LargeIconInfo;
import com.cynovio.android.push.message.MediaInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;
import com.cynovio.android.push.notification.action.NotificationActionButtons;
import com.cynovio.android.push.notification.util.BitmapScaler;
import com.cynovio.android.push.notification.util.ImageFetcher;
import com.cynovio.android.push.notification.util.NotificationUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A notification builder.
 */
class NotificationBuilder {
    private static final String LOG_TAG = "nncje";

    /**
     * One static executor is shared by every builder, so image downloads for all notifications run
     * through it.
     */
    private static final ExecutorService EXECUTOR = new NamedExecutorFactory("push-notification")
            .getExecutor();

    /**
     * Passed to the callback and to the button factory; this class does not post the notification
     * under it.
     */
    private final int notificationId;
    @NonNull
    private final String channelId;
    @NonNull
    private final CynoVioPushMessage message;
    /**
     * May be null, in which case no tap action is set on the notification.
     */
    @Nullable
    private final PendingIntent contentIntent;

    /**
     * Get a notification builder
     *
     * @param notificationId The notification id
     * @param channelId The channel id
     * @param message The {@link CynoVioPushMessage} object
     * @param contentIntent The {@link PendingIntent} object that will be sent when the content view is tapped.
     */
    NotificationBuilder(
            int notificationId,
            @NonNull String channelId,
            @NonNull CynoVioPushMessage message,
            @Nullable PendingIntent contentIntent) {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.message = message;
        this.contentIntent = contentIntent;
    }

    /**
     * Set media info to builder.
     *
     * @param context The application context
     * @param mediaInfo The message rich media image.
     * @param largeIcon The large icon.
     * @param builder The {@link NotificationCompat.Builder} instance
     */
    @WorkerThread
    private void loadMediaImage(
            @NonNull Context context,
            @Nullable MediaInfo mediaInfo,
            @Nullable Bitmap largeIcon,
            @NonNull NotificationCompat.Builder builder) {
        if (mediaInfo == null || StringUtils.isNullOrEmpty(mediaInfo.getSource())) {
            return;
        }

        final ImageFetcher mediaFetcher = new ImageFetcher(mediaInfo.getSource());
        try {
            // get blocks until the download finishes, which is why this method must run on a
            // worker thread.
            Bitmap media = mediaFetcher.fetch(context)
                    .get();
            if (media != null) {
                // Without a separately loaded large icon, a scaled copy of the media image is used
                // as the large icon too.
                if (largeIcon == null) {
                    largeIcon = BitmapScaler.scaleLargeIcon(context, media);
                    builder.setLargeIcon(largeIcon);
                }
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(media);
                // Expandable media hides the large icon in the expanded view by passing null;
                // otherwise the same large icon stays visible.
                if (mediaInfo.isExpandable()) {
                    bigPictureStyle.bigLargeIcon((Bitmap) null);
                } else {
                    bigPictureStyle.bigLargeIcon(largeIcon);
                }
                // Replaces the BigTextStyle set in show, so the expanded view shows the picture
                // instead of the body text.
                builder.setStyle(bigPictureStyle);
            }
        } catch (Exception e) {
            PushLog.error(LOG_TAG, "failed to load media image", e);
        }
    }

    /**
     * Set large icon to builder.
     *
     * @param context The application context
     * @param largeIconInfo The {@link LargeIconInfo} object.
     * @param builder The {@link NotificationCompat.Builder} instance
     */
    @WorkerThread
    @Nullable
    private Bitmap loadLargeIcon(
            @NonNull Context context,
            @Nullable LargeIconInfo largeIconInfo,
            @NonNull NotificationCompat.Builder builder) {
        Bitmap largeIcon = null;
        if (largeIconInfo != null && !StringUtils.isNullOrEmpty(largeIconInfo.getSource())) {
            final ImageFetcher largeIconImage = new ImageFetcher(largeIconInfo.getSource());
            try {
                largeIcon = BitmapScaler.scaleLargeIcon(context, largeIconImage.fetch(context)
                        .get());
            } catch (Exception e) {
                PushLog.error(LOG_TAG, "failed to load large icon image", e);
            }
            // Runs even after a failed fetch, so the large icon is then set to null, and the null
            // return lets loadMediaImage fall back to the media image.
            builder.setLargeIcon(largeIcon);
        }

        return largeIcon;
    }

    /**
     * Create a {@link NotificationCompat.Builder} instance.
     *
     * @param context The application context.
     * @param channelId The channel id.
     * @param options The notification options.
     * @return The {@link NotificationCompat.Builder} instance.
     */
    @NonNull
    private static NotificationCompat.Builder createBuilder(@NonNull Context context,
                                                            @NonNull String channelId,
                                                            @Nullable ToastNotificationOptions options) {
        if (options == null) {
            // Null options fall back to the defaults, which is also how group summaries are built.
            options = ToastNotificationOptions.createDefault();
        }

        // Integer.MIN_VALUE marks an unset small icon, in which case the application's default
        // icon is used.
        final int iconResId = options.getSmallIcon() != Integer.MIN_VALUE
                ? options.getSmallIcon() : NotificationUtils.getDefaultSmallIcon(context);

        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(iconResId)
                        .setPriority(options.getPriority())
                        .setAutoCancel(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setWhen(System.currentTimeMillis());

        final int notificationNumber = options.getColor();
        // A color other than the unset marker also turns on colorized display.
        if (notificationNumber != Integer.MIN_VALUE) {
            builder.setColorized(true)
                    .setColor(notificationNumber);
        }

        // Each of lights, vibration and sound not given explicitly adds its system default flag.
        // For example, with only a vibrate pattern set, defaults becomes DEFAULT_LIGHTS |
        // DEFAULT_SOUND, which is 4 | 1 = 5.
        int defaults = 0;
        final int lightOnMs = options.getLightColor();
        if (lightOnMs != Integer.MIN_VALUE) {
            builder.setLights(lightOnMs, options.getLightOnMs(), options.getLightOffMs());
        } else {
            defaults |= NotificationCompat.DEFAULT_LIGHTS;
        }

        long[] pattern = options.getVibratePattern();
        if (pattern != null) {
            builder.setVibrate(pattern);
        } else {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }

        Uri soundUri = options.getSound();
        if (soundUri != null) {
            builder.setSound(soundUri);
        } else {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }

        builder.setDefaults(defaults);

        return builder;
    }

    /**
     * Apply options
     *
     * @param badge The badge number.
     * @param builder The {@link NotificationCompat.Builder} instance.
     */
    private void applyDefaults(int badge,
                               @NonNull NotificationCompat.Builder builder) {
        // The badge number is the message's value as is; show skips this call when options disable
        // badges.
        builder.setNumber(badge);
    }

    /**
     * Adds groups summary to the {@link NotificationCompat.Builder} instance.
     *
     * @param context The application context.
     * @param channelId The channel id.
     * @param groupInfo The {@link GroupInfo} object.
     * @param builder The {@link NotificationCompat.Builder} instance.
     */
    private static void setGroupSummary(@NonNull Context context,
                                        @NonNull String channelId,
                                        @Nullable GroupInfo groupInfo,
                                        @NonNull NotificationCompat.Builder builder) {
        if (groupInfo == null || StringUtils.isNullOrEmpty(groupInfo.getKey())) {
            return;
        }

        // Below API level 24 no summary is posted and the notification is not grouped.
        if (Build.VERSION.SDK_INT < 24) {
            return;
        }

        String groupKey = groupInfo.getKey();
        String groupContent = groupInfo.getDescription();
        // Masking with 0xfffffff keeps the low 28 bits, so the id is never negative: a hash of -1
        // becomes 268435455. The same key always maps to the same id, so a later summary replaces
        // the earlier one.
        int groupId = groupKey.hashCode() & 0xfffffff;
        String appName = NotificationUtils.getAppLabel(context);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle()
                .setBigContentTitle(appName)
                .setSummaryText(groupContent);

        NotificationCompat.Builder groupSummaryBuilder = createBuilder(context, channelId, null)
                .setContentTitle(appName)
                .setContentText(groupInfo.getDescription())
                .setStyle(style)
                .setGroupSummary(true)
                .setGroup(groupKey);

        Notification summaryNotification = groupSummaryBuilder.build();
        // The summary is posted right away, before the grouped notification itself reaches the
        // callback.
        NotificationManagerCompat.from(context)
                .notify(groupId, summaryNotification);

        // Links this notification to the summary posted above.
        builder.setGroup(groupKey);
    }

    /**
     * Set buttons to add notification builders.
     *
     * @param context The application context.
     * @param buttonInfos The button infos.
     * @param builder The {@link NotificationCompat.Builder} instance.
     */
    private void addButtons(@NonNull Context context,
                            @Nullable List<ButtonInfo> buttonInfos,
                            @NonNull NotificationCompat.Builder builder) {
        if (buttonInfos == null || buttonInfos.size() == 0) {
            return;
        }

        // The action factory is given this builder's notification id, channel id and message along
        // with the button descriptions.
        final List<NotificationCompat.Action> actionList =
                NotificationActionButtons.createButtonList(
                        context, buttonInfos, notificationId, channelId, message);

        for (NotificationCompat.Action action : actionList) {
            builder.addAction(action);
        }
    }

    /**
     * Create notification styles for a long-form notification.
     *
     * @param bigText The long-form text of the notification.
     * @param builder The {@link NotificationCompat.Builder} instance.
     */
    private void setBigText(@Nullable CharSequence bigText,
                            @NonNull NotificationCompat.Builder builder) {
        // A null body leaves the default style; a non-null one may later be replaced by a media
        // style.
        if (bigText == null) {
            return;
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(bigText);
        builder.setStyle(bigTextStyle);
    }

    /**
     * Set notification sound uri.
     *
     * @param context The application context.
     * @param soundName The notification sound name.
     * @param builder The {@link NotificationCompat.Builder} instance.
     */
    private static void setSoundUri(@NonNull Context context,
                                    @Nullable String soundName,
                                    @NonNull NotificationCompat.Builder builder) {
        if (StringUtils.isNullOrEmpty(soundName)) {
            return;
        }
        final int soundResId = NotificationUtils.getResourceId(context, soundName, "raw");
        if (soundResId > 0) {
            // Builds an android.resource URI made of the package name and the numeric id found
            // among the raw resources.
            Uri soundUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(soundResId))
                    .build();

            builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
            // Builds a throwaway notification only to read the current defaults mask and clear the
            // sound bit, so the default sound flag set in createBuilder does not override this
            // sound: a mask of 7 becomes 7 & ~1 = 6.
            builder.setDefaults(builder.build().defaults & ~NotificationCompat.DEFAULT_SOUND);
        }
    }

    /**
     * Build a notification and pass it to the callback.
     *
     * @param context The application context.
     * @param options The notification options
     * @param callback The {@link NotificationCallback} object.
     */
    @androidx.annotation.AnyThread
    void show(@NonNull final Context context,
              @Nullable ToastNotificationOptions options,
              @NonNull final NotificationCallback callback) {
        NotificationCompat.Builder builder = createBuilder(context, channelId, options)
                .setContentTitle(message.getTitle())
                .setContentText(message.getBody())
                .setContentIntent(contentIntent);

        int badge = message.getBadgeNumber();
        // Badges are applied unless options are given and disable them, so null options always get
        // the badge number.
        boolean deferDefaults = options != null && !options.isBadgeEnabled();
        if (!deferDefaults) {
            applyDefaults(badge, builder);
        }

        setBigText(message.getBody(), builder);
        setSoundUri(context, message.getSound(), builder);

        RichMessage richMessage = message.getRichMessage();
        // Plain messages are built and delivered synchronously on the calling thread.
        if (richMessage == null) {
            callback.onBuilt(notificationId, builder.build());
            return;
        }

        GroupInfo groupInfo = richMessage.getGroupInfo();
        // Group and buttons are set on the calling thread, before any image work is scheduled.
        setGroupSummary(context, channelId, groupInfo, builder);

        List<ButtonInfo> buttonInfoList = richMessage.getButtons();
        addButtons(context, buttonInfoList, builder);

        final LargeIconInfo largeIconInfo = richMessage.getLargeIconInfo();
        final MediaInfo mediaInfo = richMessage.getMediaInfo();
        // Without any image description there is nothing to download, so the notification is
        // delivered synchronously too.
        if (largeIconInfo == null && mediaInfo == null) {
            callback.onBuilt(notificationId, builder.build());
            return;
        }

        // The builder is finished on the executor thread, so in this path the callback runs there
        // rather than on the caller's thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap largeIcon = loadLargeIcon(context, largeIconInfo, builder);
                // Order matters: the large icon result decides whether the media image is reused
                // as the large icon.
                loadMediaImage(context, mediaInfo, largeIcon, builder);
                callback.onBuilt(notificationId, builder.build());
            }
        });
    }

    /**
     * Receives the id given to the constructor and the finished notification; it may be called on
     * the caller's thread or on the executor thread.
     */
    public interface NotificationCallback {
        void onBuilt(int notificationId, @NonNull Notification notification);
    }
}
