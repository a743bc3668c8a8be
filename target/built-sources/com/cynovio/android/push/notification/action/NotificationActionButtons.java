package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 푸시 버튼 생성 메소드를 모아놓은 유틸 클래스
 * <p>
 * 제공 버튼 종류 : Reply, Open App, Open Url, Dismiss
 */
public class NotificationActionButtons {
    @Nullable
    private static List<ButtonInfo> getButtonInfos(@NonNull CynoVioPushMessage message) {
        // No rich message means no buttons. createButtons then returns null rather than an empty
        // list.
        RichMessage richMessage = message.getRichMessage();
        if (richMessage == null) {
            return null;
        }

        return richMessage.getButtons();
    }

    /**
     * 푸시 Notification에 할당할 버튼 목록을 생성한다.
     * <p>
     * 앱에서 제공해야 하는 정보는 다음과 같다.
     * <ul>
     * <li>Notification 채널 ID</li>
     * <li>Notification ID</li>
     * <li>푸시 메시지 정보</li>
     * </ul>
     *
     * @param context 현재 Context
     * @param notificationId Notification ID
     * @param channelId   Notification 채널 ID
     * @param message 푸시 메시지
     * @return Notification에 적용할 수 있는 버튼 목록
     */
    @Nullable
    public static List<NotificationCompat.Action> createButtons(
            @NonNull Context context, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage message) {
        List<ButtonInfo> buttons = getButtonInfos(message);
        if (buttons == null) {
            return null;
        }

        return createButtonList(context, buttons, notificationId, channelId, message);
    }

    /**
     * 푸시 버튼 목록을 생성한다.
     *
     * @param context 현재 Context
     * @param buttons 푸시 메시지의 버튼 정보 목록
     * @param notificationId Notification ID
     * @param channelId   Notification 채널 ID
     * @param message 푸시 메시지
     * @return 푸시 메시지 버튼 목록
     */
    @NonNull
    public static List<NotificationCompat.Action> createButtonList(
            @NonNull Context context, List<ButtonInfo> buttons, int notificationId,
            @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // buttons must be non-null. The result keeps the input order, minus any button that
        // produced no action.
        List<NotificationCompat.Action> notificationButtons = new ArrayList<>();

        for (ButtonInfo buttonInfo : buttons) {
            PushAction.ActionType actionType = PushAction.ActionType.fromButtonType(buttonInfo.getButtonType());

            NotificationCompat.Action action = null;
            switch (actionType) {
                case REPLY:
                    // Reply buttons need API 24 (N) and are silently left out below it. The
                    // returned list can then be shorter than buttons. For example, three buttons
                    // including one REPLY give two actions on API 23.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        action = createReplyButton(
                                context, buttonInfo.getName(), buttonInfo.getHint(),
                                notificationId, channelId, message);
                    }
                    break;
                case OPEN_APP:
                    action = createOpenAppButton(context, buttonInfo.getName(), notificationId, channelId,
                            message);
                    break;
                case OPEN_URL:
                    action = createOpenUrlButton(
                            context, buttonInfo.getName(), buttonInfo.getLink(),
                            notificationId, channelId, message);
                    break;
                case DISMISS:
                    action = createDismissButton(context, buttonInfo.getName(), notificationId, channelId,
                            message);
                    break;
            }

            // Only the reply case can leave action null here.
            if (action != null) {
                notificationButtons.add(action);
            }
        }

        return notificationButtons;
    }

    @NonNull
    private static NotificationCompat.Action createOpenAppButton(
            @NonNull Context context, @Nullable String title, int notificationId,
            @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        PendingIntent pendingIntent = NotificationActionPendingIntents.createOpenAppPendingIntent(
                context, notificationId, channelId, message);

        return buildOpenAppButton(title, pendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action buildOpenAppButton(
            @Nullable String title, @NonNull PendingIntent contentIntent) {
        // Icon 0 means no icon resource. The title may be null.
        return new NotificationCompat.Action.Builder(0, title, contentIntent).build();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @NonNull
    private static NotificationCompat.Action createReplyButton(
            @NonNull Context context, @Nullable String title, @Nullable String hint,
            int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // A fresh random key per reply button. The same key names the RemoteInput and is stored in
        // the PendingIntent extras, so the handler reads the typed text back under it.
        String resultKey = UUID.randomUUID().toString();

        PendingIntent pendingIntent = NotificationActionPendingIntents.createReplyPendingIntent(
                context, resultKey, notificationId, channelId, message);

        return buildReplyButton(resultKey, title, hint, pendingIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @NonNull
    private static NotificationCompat.Action buildReplyButton(
            @NonNull String resultKey, @Nullable String title, @Nullable String hint,
            @NonNull PendingIntent actionIntent) {
        RemoteInput remoteInput = buildRemoteInput(resultKey, hint);
        // Allows the system to offer generated replies for this input, in addition to free text.
        return new NotificationCompat.Action.Builder(0, title, actionIntent)
                .addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build();
    }

    @NonNull
    private static RemoteInput buildRemoteInput(@NonNull String resultKey, @Nullable String hint) {
        // The hint becomes the input field label. It may be null.
        return new RemoteInput.Builder(resultKey).setLabel(hint).build();
    }

    @NonNull
    private static NotificationCompat.Action createOpenUrlButton(
            @NonNull Context context, @Nullable String title, @Nullable String linkUrl,
            int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        PendingIntent pendingIntent = NotificationActionPendingIntents.createOpenUrlPendingIntent(
                context, linkUrl, notificationId, channelId, message);

        return buildOpenUrlButton(title, pendingIntent);
    }

    @NonNull
    private static NotificationCompat.Action buildOpenUrlButton(
            @Nullable String title, @NonNull PendingIntent contentIntent) {
        return new NotificationCompat.Action.Builder(0, title, contentIntent).build();
    }

    @NonNull
    private static NotificationCompat.Action createDismissButton(
            @NonNull Context context, @Nullable String title,
            int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        PendingIntent contentIntent = NotificationActionPendingIntents.createDismissPendingIntent(
                context, notificationId, channelId, message);

        return buildButton(title, contentIntent);
    }

    @NonNull
    private static NotificationCompat.Action buildButton(@Nullable String title, @NonNull PendingIntent contentIntent) {
        return new NotificationCompat.Action.Builder(0, title, contentIntent).build();
    }
}
