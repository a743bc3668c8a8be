/*
 * Reads the application's manifest meta-data once, at construction, and turns a fixed set of keys
 * into a default channel name and a ToastNotificationOptions object. The constructor caches the
 * meta-data Bundle, and every getter checks that cache first, falling back to its own default when
 * it is null. buildDefaultOptions runs only when hasDefaultOptions finds at least one relevant
 * key. It then reads each key through the typed helpers and passes only the values that are set to
 * the options builder.
 */
package com.cynovio.android.push.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StringUtils;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.notification.util.NotificationUtils;

/**
 * The helper class to handle &lt;meta-data&gt; element in the AndroidManifest.xml file.
 */
class DefaultNotificationMetadata {
    private static final String LOG_TAG = "nncjc";

    private static final String DEFAULT_CHANNEL_NAME = "com.pridalio.sdk.push.notification.default_channel_name";

    private static final String DEFAULT_PRIORITY = "com.pridalio.sdk.push.notification.default_priority";
    private static final String DEFAULT_SMALL_ICON = "com.pridalio.sdk.push.notification.default_small_icon";
    private static final String DEFAULT_BACKGROUND_COLOR = "com.pridalio.sdk.push.notification.default_background_color";
    private static final String DEFAULT_LIGHT_COLOR = "com.pridalio.sdk.push.notification.default_light_color";
    private static final String DEFAULT_LIGHT_ON_MS = "com.pridalio.sdk.push.notification.default_light_on_ms";
    private static final String DEFAULT_LIGHT_OFF_MS = "com.pridalio.sdk.push.notification.default_light_off_ms";
    private static final String DEFAULT_VIBRATE_PATTERN = "com.pridalio.sdk.push.notification.default_vibrate_pattern";
    private static final String DEFAULT_SOUND = "com.pridalio.sdk.push.notification.default_sound";
    private static final String BADGE_ENABLED = "com.pridalio.sdk.push.notification.badge_enabled";
    private static final String FOREGROUND_ENABLED = "com.pridalio.sdk.push.notification.foreground_enabled";

    /**
     * Sentinel meaning the key is absent; a color stored as exactly Integer.MIN_VALUE is therefore
     * treated as unset.
     */
    private static final int UNSET_VALUE = Integer.MIN_VALUE;

    @NonNull
    private final Context context;

    /**
     * Stays null when the package lookup fails or returns no ApplicationInfo, and then every
     * getter returns its fallback.
     */
    @Nullable
    private Bundle metaData;

    /**
     * Instantiates a {@link DefaultNotificationMetadata}.
     *
     * @param context The application context.
     */
    private DefaultNotificationMetadata(@NonNull Context context) {
        // Keeps the application context, while the package name for the lookup comes from the
        // passed context.
        this.context = context.getApplicationContext();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = this.context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        metaData = applicationInfo.metaData;
    }

    /**
     * Create a {@link DefaultNotificationMetadata} instance.
     *
     * @param context The application context.
     * @return The {@link DefaultNotificationMetadata} instance.
     */
    @NonNull
    public static DefaultNotificationMetadata create(@NonNull Context context) {
        return new DefaultNotificationMetadata(context);
    }

    /**
     * Gets the default notification channel name.
     *
     * @return The default notification channel name. <code>null</code> if not set.
     */
    @Nullable
    String getDefaultChannelName() {
        return getMetaString(DEFAULT_CHANNEL_NAME);
    }

    /**
     * Build the {@link ToastNotificationOptions} object.
     *
     * @return The {@link ToastNotificationOptions} object.
     */
    @Nullable
    ToastNotificationOptions buildDefaultOptions() {
        // Returns null rather than an empty options object when no relevant key is present, so
        // callers can tell that nothing was configured.
        if (!hasDefaultOptions()) {
            return null;
        }

        ToastNotificationOptions.Builder builder = new ToastNotificationOptions.Builder();

        // Any stored value other than Integer.MIN_VALUE, including zero or a negative number, is
        // passed to the builder.
        int priority = getMetaIntOrDefault(DEFAULT_PRIORITY, UNSET_VALUE);
        if (priority != UNSET_VALUE) {
            builder.setPriority(priority);
        }

        // Resource ids count as set only when positive; a missing key yields 0.
        int iconId = getResId(DEFAULT_SMALL_ICON);
        if (iconId > 0) {
            builder.setSmallIcon(iconId);
        }

        int backgroundColor = getMetaInt(DEFAULT_BACKGROUND_COLOR);
        if (backgroundColor != UNSET_VALUE) {
            builder.setColor(backgroundColor);
        }

        // Lights need all three keys: with on=500 and off=1000 but no light color, no lights are
        // set, and a missing duration defaults to -1 and fails the check.
        int lightOnMs = getMetaIntOrDefault(DEFAULT_LIGHT_ON_MS, -1);
        int lightOffMs = getMetaIntOrDefault(DEFAULT_LIGHT_OFF_MS, -1);
        if (lightOnMs > -1 && lightOffMs > -1) {
            int lightColor = getMetaInt(DEFAULT_LIGHT_COLOR);
            if (lightColor != UNSET_VALUE) {
                builder.setLights(lightColor, lightOnMs, lightOffMs);
            }
        }

        long[] vibratePattern = getVibratePattern(DEFAULT_VIBRATE_PATTERN);
        if (vibratePattern != null) {
            builder.setVibratePattern(vibratePattern);
        }

        int soundResId = getSoundResId(DEFAULT_SOUND);
        if (soundResId > 0) {
            builder.setSoundResource(context, soundResId);
        }

        // Badge falls back to enabled and foreground to disabled when their keys are absent; these
        // two are always set on the builder.
        builder.setBadgeEnabled(getMetaBoolean(BADGE_ENABLED, true));
        builder.setForegroundEnabled(getMetaBoolean(FOREGROUND_ENABLED, false));

        return builder.build();
    }

    boolean hasDefaultChannelName() {
        if (metaData == null) {
            return false;
        }

        return metaData.containsKey(DEFAULT_CHANNEL_NAME);
    }

    /**
     * True when any of the icon, background color, vibrate pattern, sound, badge or foreground
     * keys exists, or when all three light keys exist together.
     */
    boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        }

        return metaData.containsKey(DEFAULT_SMALL_ICON) ||
                metaData.containsKey(DEFAULT_BACKGROUND_COLOR) ||
                metaData.containsKey(DEFAULT_VIBRATE_PATTERN) ||
                metaData.containsKey(DEFAULT_SOUND) ||
                (metaData.containsKey(DEFAULT_LIGHT_ON_MS) && metaData.containsKey(DEFAULT_LIGHT_OFF_MS) &&
                        metaData.containsKey(DEFAULT_LIGHT_COLOR)) ||
                metaData.containsKey(BADGE_ENABLED) ||
                metaData.containsKey(FOREGROUND_ENABLED);
    }

    /**
     * Returns UNSET_VALUE both for a missing key and when no meta-data was loaded.
     */
    private int getMetaInt(@NonNull String key) {
        if (metaData == null) {
            return UNSET_VALUE;
        }

        return metaData.getInt(key, UNSET_VALUE);
    }

    private int getMetaIntOrDefault(@NonNull String key, int defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        return metaData.getInt(key, defaultValue);
    }

    private boolean getMetaBoolean(@NonNull String key, boolean defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        // A manifest integer such as 1 or 0 maps to true or false; a boolean entry makes
        // Bundle.getInt return the default, so the lookup falls through to getBoolean.
        int intValue = getMetaIntOrDefault(key, UNSET_VALUE);
        if (intValue != UNSET_VALUE) {
            return intValue != 0;
        } else {
            return metaData.getBoolean(key, defaultValue);
        }
    }

    @Nullable
    private String getMetaString(@NonNull String key) {
        if (metaData == null) {
            return null;
        }

        return metaData.getString(key, null);
    }

    private int getResId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }

        return getMetaIntOrDefault(key, 0);
    }

    @Nullable
    private long[] getVibratePattern(@NonNull String key) {
        long[] vibratePattern = null;
        if (metaData == null) {
            return null;
        }

        // An array resource id is stored as an integer; a string entry makes getInt return 0 and
        // sends the value down the comma-separated parsing branch instead.
        int resId = getMetaIntOrDefault(key, 0);
        if (resId > 0) {
            try {
                vibratePattern = toLongArray(context.getResources()
                        .getIntArray(resId));
            } catch (Resources.NotFoundException e) {
                // A bad resource id is only logged and leaves the pattern null.
                PushLog.error(LOG_TAG, "Failed to get array by resourceId", e);
            }
        } else {
            String value = getMetaString(key);
            if (!StringUtils.isNullOrEmpty(value)) {
                // For example "100, 200, 300" splits into three entries that trim and parse to
                // {100, 200, 300}.
                vibratePattern = parseLongArray(value.split(","));
            }
        }
        return vibratePattern;
    }

    private int getSoundResId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }

        // The sound is given by resource name and resolved against the raw resource type; a
        // missing or empty name yields 0.
        String resourceName = metaData.getString(key, null);
        if (StringUtils.isNullOrEmpty(resourceName)) {
            return 0;
        }

        return NotificationUtils.getResourceId(context, resourceName, "raw");
    }

    @Nullable
    private long[] toLongArray(@Nullable int[] arr) {
        // An empty resource array is reported as null so callers skip setting a pattern.
        if (arr == null || arr.length == 0) {
            return null;
        }
        long[] longArr = new long[arr.length];
        for (int i = 0; i < arr.length; i++) {
            longArr[i] = arr[i];
        }

        return longArr;
    }

    @Nullable
    private long[] parseLongArray(@Nullable String[] arr) {
        if (arr == null || arr.length == 0) {
            return null;
        }

        long[] longArr = new long[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // A non-numeric entry throws NumberFormatException, which is not caught here or in
            // getVibratePattern.
            longArr[i] = Long.valueOf(arr[i].trim());
        }

        return longArr;
    }
}
