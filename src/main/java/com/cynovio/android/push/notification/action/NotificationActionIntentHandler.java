package com.cynovio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.util.NotificationUtils;

import app.util.StringUtils;

/**
 * NotificationActionIntent를 처리하는 클래스
 */
class NotificationActionIntentHandler {
    private static final String TAG = "NotificationActionIntentHandler";
    @NonNull
    private final PushListenerManager actionDispatcher;
    @NonNull
    private final NotificationManagerCompat notificationManager;
    @NonNull
    private final Context context;

    NotificationActionIntentHandler(@NonNull Context context) {
        // Production path: uses the system notification manager and the shared
        // PushListenerManager. Tests inject both through the package-private constructor.
        this(context, NotificationManagerCompat.from(context), PushListenerManager.getInstance());
    }

    /**
     * 알림창에 입력한 답장 메시지의 결과 Key를 리턴한다.
     *
     * @param extras 버튼 동작을 위한 Extra 값을 포함하고 있는 Bundle
     * @return 답장 입력 결과 Key
     */
    @Nullable
    private static String getReplyInputResult(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY");
    }

    /**
     * Notification을 클릭하여 열었을 때 집계되어야 하는 OPENED 이벤트를 생성한다.
     *
     * @param messageToken 푸시 메시지
     */
    @NonNull
    private AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage messageToken) {
        return PushAnalytics.createEvent(context, "OPENED", messageToken);
    }

    @Nullable
    private static String getOpenUrlLink(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.OPEN_URL_LINK");
    }

    @Nullable
    private static PushAction.ActionType getActionType(@NonNull Bundle extras) {
        String actionType = extras.getString("com.cynovio.push.notification.action.ACTION_TYPE");
        // A missing or empty action type yields null, and handleIntent then stops before reading
        // any other extra.
        if (TextUtils.isEmpty(actionType)) {
            return null;
        }

        return PushAction.ActionType.fromString(actionType);
    }

    /**
     * 푸시 메시지 버튼에 대한 액션 객체 생성
     *
     * @param buttonType 버튼 종류
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param message 푸시 메시지
     */
    @NonNull
    private static PushAction.Builder createPushAction(@NonNull PushAction.ActionType buttonType, int notificationId,
                                                       @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        return PushAction.builder(buttonType).setNotificationId(notificationId).setNotificationChannel(channelId)
                .setMessage(message);
    }

    @Nullable
    private static String getStringExtra(@NonNull Intent intent, @NonNull String key) {
        // Reply text is read from the RemoteInput results the system attaches to the intent, not
        // from ordinary extras. Null when no results bundle is present.
        Bundle bundle = RemoteInput.getResultsFromIntent(intent);
        if (bundle == null) {
            return null;
        }

        return bundle.getString(key);
    }

    /**
     * 상태바 등 시스템 다이얼로그를 닫는다. (targetSdkVersion 31 미만에서만 동작)
     */
    @Deprecated
    private void closeSystemDialogs() {
        // The close-system-dialogs broadcast is sent only for apps targeting below API 31 (S). The
        // S-and-above handlers never call this method.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Notification을 지운다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     */
    private void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    /**
     * Dismiss 버튼에 대한 이벤트를 처리한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param message 푸시 메시지
     */
    private void handleDismiss(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // The cancel is requested before the DISMISS action reaches the listener.
        cancelNotification(notificationId);
        closeSystemDialogs();
        dismiss(notificationId, channelId, message);
    }

    /**
     * Reply 버튼에 대한 이벤트를 처리한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param userReply 사용자 입력값
     * @param message 푸시 메시지
     */
    private void handleReply(int notificationId, @NonNull String channelId, @Nullable String userReply,
                             @NonNull CynoVioPushMessage message) {
        PushAction.Builder builder = createPushAction(
                PushAction.ActionType.REPLY, notificationId, channelId, message);
        builder.setUserText(userReply);

        dispatchAction(builder.build());
    }

    /**
     * 푸시 액션을 처리한다.
     *
     * @param action 푸시 액션
     */
    private void dispatchAction(@NonNull PushAction action) {
        actionDispatcher.notifyAction(action);
    }

    /**
     * 입력한 링크를 연다.
     *
     * @param linkUri 브라우징하려는 링크 정보
     */
    @Deprecated
    private void openLink(@NonNull String linkUri) {
        NotificationUtils.openUri(context, linkUri);
    }

    /**
     * 링크를 여는 버튼에 대한 이벤트를 처리한다.
     *
     * @param linkUri 링크 정보
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param message 푸시 메시지
     */
    @Deprecated
    private void handleOpenUrlLegacy(@NonNull String linkUri, int notificationId, @NonNull String channelId,
                                     @NonNull CynoVioPushMessage message) {
        // Legacy order: count OPENED, remove the notification, close system dialogs, dispatch
        // OPEN_URL, then open the link. The listener gets the action before the link is started.
        trackOpenedEvent(message);

        cancelNotification(notificationId);
        closeSystemDialogs();

        openUrl(notificationId, channelId, message);
        openLink(linkUri);
    }

    @Nullable
    private static PendingIntent getContentIntent(@NonNull Bundle extras) {
        // Anything stored under this key that is not a PendingIntent is treated as absent, and the
        // calling action is skipped.
        Parcelable parcelable = extras.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (parcelable instanceof PendingIntent) {
            return (PendingIntent) parcelable;
        }

        return null;
    }

    /**
     * 앱을 여는 버튼에 대한 이벤트를 처리하고 앱의 메인 화면을 실행한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param message 푸시 메시지
     */
    @Deprecated
    private void handleOpenAppLegacy(
            int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);

        cancelNotification(notificationId);
        closeSystemDialogs();

        openApp(notificationId, channelId, message);
        launchApp();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void handleOpenUrlPendingIntent(
            @NonNull PendingIntent contentIntent, int notificationId,
            @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // Unlike the legacy path, system dialogs are not closed here. The link is opened by
        // sending the content intent built on the sending side.
        trackOpenedEvent(message);

        cancelNotification(notificationId);

        openUrl(notificationId, channelId, message);
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // By this point OPEN_URL has already been dispatched and OPENED counted. A cancelled
            // PendingIntent is only logged.
            PushLog.error(TAG, "Failed to send pending intent for notification", e);
        }
    }

    /**
     * Reached only from the API 31+ branch of handleIntent. The content intent opens the app's
     * launch activity.
     */
    private void handleOpenAppPendingIntent(
            @NonNull PendingIntent contentIntent, int notificationId,
            @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpenedEvent(message);

        cancelNotification(notificationId);

        openApp(notificationId, channelId, message);
        try {
            contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // OPEN_APP has already been dispatched. A send failure is only logged.
            PushLog.error(TAG, "Failed to send pending intent for notification", e);
        }
    }

    /**
     * 알림창에서 답장을 처리한다.
     *
     * @param intent 답장 동작을 위한 Intent
     * @param resultKey 텍스트 입력 결과값 Key
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param message 푸시 메시지
     */
    private void handleReplyIntent(@NonNull Intent intent, @NonNull String resultKey, int notificationId,
                                   @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // OPENED is counted and the notification removed before the reply text is read. The text
        // may be null, and handleReply still dispatches REPLY with it.
        trackOpenedEvent(message);

        cancelNotification(notificationId);

        // 사용자가 입력한 데이터 확인
        String userReply = getStringExtra(intent, resultKey);
        handleReply(notificationId, channelId, userReply, message);
    }

    /**
     * Analytics 이벤트를 전송한다.
     *
     * @param event 이벤트
     */
    private void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    private void trackOpenedEvent(@NonNull CynoVioPushMessage message) {
        // Sent only when the message enables analytics. An event that is not valid is dropped
        // without logging.
        if (!message.isAnalyticsEnabled()) {
            return;
        }

        AnalyticsEvent event = createOpenedEvent(message);
        if (!event.isValid()) {
            return;
        }

        sendAnalyticsEvent(event);
    }

    @Nullable
    private static CynoVioPushMessage getPushMessage(@NonNull Bundle extras) {
        // A missing or differently typed value returns null, and handleIntent then stops.
        Parcelable parcelable = extras.getParcelable("com.cynovio.push.notification.MESSAGE");
        if (parcelable instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage) parcelable;
        }

        return null;
    }

    /**
     * Dismiss 버튼 동작을 수행한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param pushMessage 푸시 메시지
     */
    private void dismiss(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage pushMessage) {
        PushAction.Builder builder = createPushAction(
                PushAction.ActionType.DISMISS, notificationId, channelId, pushMessage);

        dispatchAction(builder.build());
    }

    @Nullable
    private static String getNotificationChannelId(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID");
    }

    /**
     * 앱 열기 버튼 액션을 처리한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param pushMessage 푸시 메시지
     */
    private void openApp(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage pushMessage) {
        PushAction.Builder builder = createPushAction(
                PushAction.ActionType.OPEN_APP, notificationId, channelId, pushMessage);

        dispatchAction(builder.build());
    }

    /**
     * 앱 메인 화면을 직접 실행한다.
     */
    @Deprecated
    private void launchApp() {
        // With no package manager or no launch intent, nothing starts. OPEN_APP has already been
        // dispatched by this point.
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }

        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    private static int getNotificationId(@NonNull Bundle extras) {
        // Defaults to -1 when the extra is absent. handleIntent rejects negative IDs, so 0 is a
        // valid notification ID.
        return extras.getInt("com.cynovio.push.notification.action.NOTIFICATION_ID", -1);
    }

    /**
     * 주어진 링크를 여는 버튼 액션을 처리한다.
     *
     * @param notificationId 푸시가 노출된 Notification ID
     * @param channelId Notification 채널 ID
     * @param pushMessage 푸시 메시지
     */
    private void openUrl(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage pushMessage) {
        PushAction.Builder builder = createPushAction(
                PushAction.ActionType.OPEN_URL, notificationId, channelId, pushMessage);

        dispatchAction(builder.build());
    }

    /**
     * Extras are validated in order: action type, notification ID, channel ID, message. The first
     * missing one ends handling. Only a negative ID is logged.
     */
    void handleIntent(@Nullable Intent intent) {
        // PendingIntent의 Intent 설정하는 부분에서 추가된 Extras 확인
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        PushAction.ActionType actionType = getActionType(extras);
        if (actionType == null) {
            return;
        }

        int notificationId = getNotificationId(extras);
        if (notificationId < 0) {
            PushLog.warn(TAG, "Notification ID must be 0 or greater than 0.");
            return;
        }

        String channelId = getNotificationChannelId(extras);
        if (StringUtils.isNullOrEmpty(channelId)) {
            return;
        }

        CynoVioPushMessage message = getPushMessage(extras);
        if (message == null) {
            return;
        }

        switch (actionType) {
            case REPLY:
                handleReplyAction(intent, extras, notificationId, channelId, message);
                break;
            case OPEN_URL:
                // On API 31 (S) and above, these intents arrive through
                // ProxyNotificationActionActivity carrying a content PendingIntent. Below that,
                // they arrive by broadcast, and the handler opens the link or app itself. This
                // split must match NotificationActionPendingIntents, which switches at R and above
                // R.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    handleOpenUrlPendingIntentAction(extras, notificationId, channelId, message);
                } else {
                    handleOpenUrlAction(extras, notificationId, channelId, message);
                }
                break;
            case OPEN_APP:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    handleOpenAppPendingIntentAction(extras, notificationId, channelId, message);
                } else {
                    handleOpenAppAction(extras, notificationId, channelId, message);
                }
                break;
            case DISMISS:
                handleDismissAction(notificationId, channelId, message);
                break;
        }
    }

    private void handleDismissAction(int notificationId, @NonNull String channelId,
                                     @NonNull CynoVioPushMessage message) {
        handleDismiss(notificationId, channelId, message);
    }

    private void handleReplyAction(@NonNull Intent intent, @NonNull Bundle extras, int notificationId,
                                   @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        String resultKey = getReplyInputResult(extras);
        // Without a result key, the reply is ignored entirely. Nothing is counted or dispatched,
        // and the notification stays.
        if (!StringUtils.isNullOrEmpty(resultKey)) {
            handleReplyIntent(intent, resultKey, notificationId, channelId, message);
        }
    }

    private void handleOpenUrlAction(
            @NonNull Bundle extras, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage message) {
        String url = getOpenUrlLink(extras);
        // A missing or empty link drops the tap: no analytics, no cancel, no dispatch.
        if (!StringUtils.isNullOrEmpty(url)) {
            handleOpenUrlLegacy(url, notificationId, channelId, message);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void handleOpenUrlPendingIntentAction(
            @NonNull Bundle extras, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage message) {
        PendingIntent contentIntent = getContentIntent(extras);
        // Without a content intent, the tap is dropped entirely. For OPEN_APP this happens when no
        // launch intent existed when the button was built.
        if (contentIntent != null) {
            handleOpenUrlPendingIntent(contentIntent, notificationId, channelId, message);
        }
    }

    private void handleOpenAppAction(@NonNull Bundle extras, int notificationId, @NonNull String channelId,
                                     @NonNull CynoVioPushMessage message) {
        handleOpenAppLegacy(notificationId, channelId, message);
    }

    private void handleOpenAppPendingIntentAction(
            @NonNull Bundle extras, int notificationId, @NonNull String channelId,
            @NonNull CynoVioPushMessage message) {
        PendingIntent contentIntent = getContentIntent(extras);
        if (contentIntent != null) {
            handleOpenAppPendingIntent(contentIntent, notificationId, channelId, message);
        }
    }

    /**
     * Lets tests supply a mock notification manager and dispatcher.
     */
    @VisibleForTesting
    NotificationActionIntentHandler(
            @NonNull Context context, @NonNull NotificationManagerCompat notificationManager,
            @NonNull PushListenerManager actionDispatcher) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.actionDispatcher = actionDispatcher;
    }
}
