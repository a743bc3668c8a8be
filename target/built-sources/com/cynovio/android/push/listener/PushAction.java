package com.cynovio.android.push.listener;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * Push notification action information.
 */
public class PushAction {
    /**
     * Notification action type definition.
     */
    public enum ActionType {
        /**
         * Reply button click action.
         */
        REPLY,
        /**
         * Open app button click action.
         */
        OPEN_APP,
        /**
         * Open url button click action.
         */
        OPEN_URL,
        /**
         * Dismiss button click action.
         */
        DISMISS;

        /**
         * Creates an action type from the {@link ButtonInfo.ButtonType}.
         *
         * @param buttonType The button type.
         * @return action type.
         */
        @NonNull
        public static ActionType fromButtonType(@NonNull ButtonInfo.ButtonType buttonType) {
            // UNKNOWN has no ActionType with the same name, so it is rejected here with a clear
            // message rather than left to fail inside valueOf.
            if (buttonType == ButtonInfo.ButtonType.UNKNOWN) {
                throw new IllegalArgumentException(buttonType.name() + "is not support action type.");
            }

            // The mapping is by constant name, so ButtonType and ActionType constants must keep
            // identical names. A rename on either side makes valueOf throw
            // IllegalArgumentException.
            return fromString(buttonType.name());
        }

        /**
         * Creates an action type from a string.
         *
         * @param actionType A string representing the action type.
         * @return A action type.
         */
        @NonNull
        public static ActionType fromString(@Nullable String actionType) {
            // Null or empty input throws instead of returning a default. Any other name that is
            // not an exact, case-sensitive constant name also throws, from valueOf.
            if (TextUtils.isEmpty(actionType)) {
                throw new IllegalArgumentException("ActionType can not be null or empty.");
            }

            return ActionType.valueOf(actionType);
        }
    }

    /**
     * Stays 0 when the builder never sets an ID.
     */
    private int notificationId;
    @NonNull
    private final ActionType actionType;
    @NonNull
    private final String notificationChannel;
    @NonNull
    private final CynoVioPushMessage message;
    @Nullable
    private CharSequence userText;

    @NonNull
    public static Builder builder(@NonNull ActionType actionType) {
        return new Builder(actionType);
    }

    @NonNull
    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Returns the message received from push server.
     *
     * @return push message
     */
    @NonNull
    public CynoVioPushMessage getMessage() {
        return message;
    }

    /**
     * Returns the notification channel ID.
     *
     * @return notification channel ID
     */
    @NonNull
    public String getNotificationChannel() {
        return notificationChannel;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Nullable
    public CharSequence getUserText() {
        return userText;
    }

    @Override
    @NonNull
    public String toString() {
        return "PushAction{" +
                "actionType='" + actionType.name() + '\'' +
                ", notificationId=" + notificationId +
                ", notificationChannel='" + notificationChannel + '\'' +
                ", message=" + message.toString() +
                ", userText=" + userText +
                '}';
    }

    /**
     * This is the only validation point. Notification channel and message are mandatory, so
     * build() throws IllegalArgumentException when either was never set. The notification ID and
     * user text are optional.
     */
    private PushAction(@NonNull Builder builder) {
        if (builder.notificationChannel == null || builder.message == null) {
            throw new IllegalArgumentException("notificationChannel and message can not bil null.");
        }

        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.userText = builder.userText;
    }

    /**
     * Builder for {@link PushAction}.
     */
    public static class Builder {
        public static final String TAG = "PushAction$Builder";

        @NonNull
        private final ActionType actionType;

        private @Nullable
        CynoVioPushMessage message;

        private @Nullable
        String notificationChannel;

        private int notificationId;

        private @Nullable
        CharSequence userText;

        public Builder(@NonNull ActionType actionType) {
            this.actionType = actionType;
        }

        /**
         * Throws IllegalArgumentException if setNotificationChannel or setMessage was skipped or
         * given null.
         */
        public PushAction build() {
            return new PushAction(this);
        }

        public Builder setMessage(@Nullable CynoVioPushMessage message) {
            this.message = message;
            return this;
        }

        public Builder setNotificationChannel(@Nullable String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setUserText(@Nullable CharSequence userText) {
            this.userText = userText;
            return this;
        }
    }
}
