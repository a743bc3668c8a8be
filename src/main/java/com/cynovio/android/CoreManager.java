/*
 * Singleton holding identifiers: a user id set from within the package, a launch id made once per
 * instance, and device and installation ids stored in a private preferences file. getStoredId
 * creates a random UUID the first time a key is requested and saves it. Later calls therefore
 * return the same value until the app's data is cleared.
 */
package com.cynovio.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Identifiers shared by the CynoVio SDKs: user, device, installation and launch.
 */
public final class CoreManager {
    private static final String PREFERENCES_NAME = "com.cynovio.core.Preferences";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_INSTALLATION_ID = "installationId";

    private static final CoreManager INSTANCE = new CoreManager();

    /**
     * This is fixed when INSTANCE is built, so every call in this process returns the same value,
     * and getSessionId returns it too.
     */
    private final String launchId = UUID.randomUUID().toString();
    @Nullable
    private volatile String userId;

    private CoreManager() {
    }

    @NonNull
    public static CoreManager getInstance() {
        return INSTANCE;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    /**
     * This is package-private: CynoVio.setUserId calls it and then broadcasts the change.
     */
    void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    /**
     * The Android id, or a UUID kept in preferences where the device has none.
     */
    @NonNull
    public String getDeviceId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty Android id falls back to the stored deviceId UUID.
        return TextUtils.isEmpty(androidId) ? getStoredId(context, KEY_DEVICE_ID) : androidId;
    }

    /**
     * A UUID made on first use after the app is installed.
     */
    @NonNull
    public String getInstallationId(@NonNull Context context) {
        return getStoredId(context, KEY_INSTALLATION_ID);
    }

    /**
     * A UUID made once per process.
     */
    @NonNull
    public String getLaunchId() {
        return launchId;
    }

    @NonNull
    public String getSessionId() {
        return getLaunchId();
    }

    @NonNull
    private static synchronized String getStoredId(@NonNull Context context, @NonNull String key) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(key, id).apply();
        }
        return id;
    }
}
