package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper class to handle shared preferences for managing the push notification's properties.
 */
class NotificationPreferences {
    private static final String TAG = "NotificationPreferences";
    private static final String PREFERENCES_NAME = "com.pridalio.Notification.Preferences";
    private static final String KEY_CHANNEL_ID = "default-channel-id";
    private static final String KEY_CHANNEL_NAME = "default-channel-name";
    private static final String KEY_OPTIONS = "default-options";

    /**
     * One instance per process. The synchronized getInstance ensures only a single instance is
     * ever created.
     */
    private static NotificationPreferences instance;

    @NonNull
    private SharedPreferences preferences;

    private NotificationPreferences(@NonNull Context context) {
        preferences = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get a {@link NotificationPreferences} instance.
     *
     * @param context The application context.
     * @return A {@link NotificationPreferences} instance.
     */
    static synchronized NotificationPreferences getInstance(@NonNull Context context) {
        // Only the first context is used. Later calls reuse the same preferences file whatever
        // context they pass.
        if (instance == null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    /**
     * Set the default notification options.
     *
     * @param defaultOptions The default notification options.
     */
    void setDefaultOptions(@Nullable ToastNotificationOptions defaultOptions) {
        SharedPreferences.Editor editor = preferences.edit();
        // A serialization failure is only logged. The editor is still applied, so the previously
        // stored options stay as they were.
        if (defaultOptions != null) {
            try {
                editor.putString(KEY_OPTIONS, defaultOptions.toJson()
                        .toString());
            } catch (JSONException e) {
                PushLog.error(TAG, "Failed to set default notification options", e);
            }
        } else {
            // Passing null clears the stored options, so getDefaultOptions returns null
            // afterwards.
            editor.remove(KEY_OPTIONS);
        }
        // apply() writes to disk asynchronously, but later reads through this instance see the new
        // value at once.
        editor.apply();
    }

    /**
     * Set the default channel id.
     *
     * @param channelId The default channel id.
     */
    void setChannelId(@Nullable String channelId) {
        SharedPreferences.Editor editor = preferences.edit();
        // Putting a null string removes the key in SharedPreferences, so getChannelId then returns
        // null.
        editor.putString(KEY_CHANNEL_ID, channelId);
        editor.apply();
    }

    /**
     * Get the default channel id.
     *
     * @return The default channel id.
     */
    @Nullable
    String getChannelId() {
        return preferences.getString(KEY_CHANNEL_ID, null);
    }

    /**
     * Set the default channel name.
     *
     * @param channelName The default channel name.
     */
    void setChannelName(@Nullable String channelName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CHANNEL_NAME, channelName);
        editor.apply();
    }

    /**
     * Get the default channel name.
     *
     * @return The default channel name.
     */
    @Nullable
    String getChannelName() {
        return preferences.getString(KEY_CHANNEL_NAME, null);
    }

    /**
     * Get the default notification options.
     *
     * @return The default notification options.
     */
    @Nullable
    ToastNotificationOptions getDefaultOptions() {
        String json = preferences.getString(KEY_OPTIONS, null);
        if (json == null) {
            return null;
        }
        try {
            // Stored JSON that fails to parse is logged and treated as absent.
            return new ToastNotificationOptions(new JSONObject(json));
        } catch (JSONException e) {
            PushLog.error(TAG, "Failed to get default notification options", e);
        }
        return null;
    }
}
