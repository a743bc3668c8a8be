package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import preferences.migration.PreferencesMigration;
import storage.secure.EncryptedPreferences;

/**
 * Stores and retrieves persistent user preferences
 * <p>
 * The PreferencesUtil class allows you to save key-value data and retrieve the data
 * even after the application is terminated.
 */
public class PreferencesUtil {
    //===========================================================================================
    // Members
    //===========================================================================================

    private static volatile PreferencesUtil instance;
    /**
     * Guards creation of the instance only. Reads go through requireInstance().
     */
    private final static Object lock = new Object();

    /**
     * Field
     */
    private final SharedPreferences preferences;
    private final EncryptedPreferences storageHelper;

    //===========================================================================================
    // Initializer
    //===========================================================================================

    public static void initialize(final Context context) {
        // Default name of the preference file.
        initialize(context, "com.pridalio.gamebase");
    }

    public static void initialize(final Context context, final String key) {
        // Double-checked locking on the volatile field. Only the first call creates the instance,
        // and later calls with a different key are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferencesUtil(context, key);
                }
            }
        }

        // Runs on every initialize call, even when the instance already existed, and outside the
        // lock.
        PreferencesMigration.migrate(context);
    }

    //===========================================================================================
    // Constructor
    //===========================================================================================

    private static synchronized PreferencesUtil requireInstance() {
        // Every static accessor goes through here, so any use before initialize() logs the message
        // and throws IllegalStateException.
        if (instance == null) {
            // If the PreferencesUtil is not initialized.
            String message = "PreferencesUtil is not initialized, call initialize() method first.";
            Logger.printLogBeforeInitialize(Log.ERROR, "PreferencesUtil", message);
            throw new IllegalStateException(message);
        }
        return instance;
    }

    protected static EncryptedPreferences getStorageHelper() {
        return requireInstance().storageHelper;
    }

    /**
     * Public, but an instance built here is not the one the static methods use.
     */
    public PreferencesUtil(final Context context, final String key) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(key, 0);
        this.storageHelper = new EncryptedPreferences(context);
    }

    //===========================================================================================
    // Getter/Setter
    //===========================================================================================

    private SharedPreferences getPreferences() {
        return this.preferences;
    }

    //===========================================================================================
    // Public Methods
    //===========================================================================================

    /**
     * Remove all preferences
     */
    public static void clearAll() {
        final SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.clear();
        // apply() writes to disk asynchronously, while the in-memory values change immediately.
        editor.apply();
    }

    /**
     * Check preference with key is exist or not
     *
     * @param key The key of preference
     * @return If the preference is exist, return {@code true}, and if not, return {@code false}
     */
    public static boolean contains(String key) {
        return requireInstance().getPreferences().contains(key);
    }

    /**
     * Get preferences
     *
     * @return Preference map
     */
    public static Map<String, ?> getAll() {
        return requireInstance().getPreferences().getAll();
    }

    /**
     * Get a boolean preference with keyed value
     *
     * @param key The key of preference
     * @param defValue The value to return if key of preference is not exist
     * @return The keyed boolean preference value
     */
    public static boolean getBoolean(final String key, final boolean defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException.
        // The same holds for the other typed getters.
        return requireInstance().getPreferences().getBoolean(key, defValue);
    }

    /**
     * Get a float preference with keyed value
     *
     * @param key The key of preference
     * @param defValue The value to return if key of preference is not exist
     * @return The keyed float preference value
     */
    public static float getFloat(final String key, final float defValue) {
        return requireInstance().getPreferences().getFloat(key, defValue);
    }

    /**
     * Get an integer preference with keyed value
     *
     * @param key The key of preference
     * @param defValue The value to return if key of preference is not exist
     * @return The keyed integer preference value
     */
    public static int getInt(final String key, final int defValue) {
        return requireInstance().getPreferences().getInt(key, defValue);
    }

    /**
     * Get a JSONObject preference with keyed value
     *
     * @param key The key of preference
     * @return If the preference has JSONObject or String value and it is valid JSON value, return
     *         converted JSONObject instance
     * @throws JSONException When value is not valid
     */
    public static @Nullable JSONObject getJsonObject(final String key) throws JSONException {
        final String value = getString(key, null);

        // A missing key gives null. Stored text that is not a JSON object throws JSONException.
        return (value != null) ? new JSONObject(value) : null;
    }

    /**
     * Get a long preference with keyed value
     *
     * @param key The key of preference
     * @param defValue The value to return if key of preference is not exist
     * @return The keyed long preference value
     */
    public static long getLong(final String key, final long defValue) {
        return requireInstance().getPreferences().getLong(key, defValue);
    }

    /**
     * Get a Map preference with keyed value
     *
     * @param key The key of preference
     * @return If the value is valid Map instance, return Map instance, if not, return null
     * @throws JSONException When the value is not a valid
     */
    public static @Nullable Map<String, Object> getMap(final String key) throws JSONException {
        final JSONObject jsonObject = getJsonObject(key);
        // Goes through jsonObjectToMap, so JSON nulls come back as JSONObject.NULL, not null.
        return (jsonObject != null) ? JsonUtil.jsonObjectToMap(jsonObject) : null;
    }

    /**
     * Get a String preference with keyed value
     *
     * @param key The key of preference
     * @param defValue The value to return if key of preference is not exist
     * @return The keyed String preference value
     */
    public static @Nullable
    String getString(final String key, final @Nullable String defValue) {
        return requireInstance().getPreferences().getString(key, defValue);
    }

    /**
     * Get String set priference with keyed value
     *
     * @param key The key of preference
     * @param defValues The value to return if key of preference is not exist
     * @return The keyed String set preference value
     */
    public static @Nullable
    Set<String> getStringSet(final String key, final @Nullable Set<String> defValues) {
        return requireInstance().getPreferences().getStringSet(key, defValues);
    }

    /**
     * Set a boolean preference with keyed value
     *
     * @param key The key of preference
     * @param value The boolean value to be set to the keyed preference
     */
    public static void putBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Set a float preference with keyed value
     *
     * @param key The key of preference
     * @param value The float value to be set to the keyed preference
     */
    public static void putFloat(final String key, final float value) {
        SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Set an integer preference with keyed value
     *
     * @param key The key of preference
     * @param value The int value to be set to the keyed preference
     */
    public static void putInt(final String key, final int value) {
        SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Set an JSONObject preference with keyed value
     *
     * @param key The key of preference
     * @param value The JSONObject instance which set to the keyed preference
     */
    public static void putJsonObject(final String key, final JSONObject value) {
        putString(key, value.toString());
    }

    /**
     * Set an long preference with keyed value
     *
     * @param key The key of preference
     * @param value The long value to be set to the keyed preference
     */
    public static void putLong(final String key, final long value) {
        SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Set an Map preference with keyed value
     *
     * @param key The key of preference
     * @param value The Map instance which set to the keyed preference
     * @throws JSONException When the value is not a valid
     */
    public static void putMap(final String key, final Map<String, Object> value) throws JSONException {
        // Stored as JSON text for getMap to read back. Null keys and values are dropped on the
        // way.
        putString(key, JsonUtil.jsonStringFromMap(value));
    }

    /**
     * Set a String preference with keyed value
     *
     * @param key The key of preference
     * @param value The String value to be set to the keyed preference
     */
    public static void putString(final String key, final @Nullable String value) {
        SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        // A null value removes the key, as SharedPreferences treats putString with null like
        // remove.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Remove the keyed preference
     *
     * @param key The key of preference to remove
     */
    public static void remove(final String key) {
        final SharedPreferences.Editor editor = requireInstance().getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Reads and writes through the EncryptedPreferences instead of the SharedPreferences above. Every
     * value is kept as a string and parsed on read.
     */
    public static class PreferencesAccessor {

        public static int getInt(final String key, final int defValue) {
            // Any exception, including IllegalStateException before initialize() and
            // NumberFormatException, returns defValue. Example: a stored "12a" gives defValue.
            try {
                final String intStr = PreferencesUtil.getStorageHelper().getDecrypted(key, null);
                return intStr == null ? defValue : Integer.parseInt(intStr);
            } catch (final Exception e) {
                return defValue;
            }
        }

        public static long getLong(final String key, final long defValue) {
            try {
                final String longStr = PreferencesUtil.getStorageHelper().getDecrypted(key, null);
                return longStr == null ? defValue : Long.parseLong(longStr);
            } catch (final Exception e) {
                return defValue;
            }
        }

        public static @Nullable
        String getString(final String key, final @Nullable String defValue) {
            // Unlike getInt, this lets the IllegalStateException from an uninitialized
            // PreferencesUtil reach the caller.
            return PreferencesUtil.getStorageHelper() == null ?
                          defValue :
                          PreferencesUtil.getStorageHelper().getDecrypted(key, defValue);
        }

        public static void putMap(String key, Map<String, Object> value) throws JSONException {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            putString(key, JsonUtil.jsonStringFromMap(value));
        }

        public static boolean contains(final String key) {
            return PreferencesUtil.getStorageHelper() != null && PreferencesUtil.getStorageHelper().contains(key);
        }

        public static boolean getBoolean(final String key, final boolean defValue) {
            try {
                final String boolStr = PreferencesUtil.getStorageHelper().getDecrypted(key, null);
                // parseBoolean never throws. Anything other than "true" in any case reads as
                // false, so a corrupt value gives false rather than defValue.
                return boolStr == null ? defValue : Boolean.parseBoolean(boolStr);
            } catch (final Exception e) {
                return defValue;
            }
        }

        private static @Nullable
        JSONObject getJsonObject(final String key) throws JSONException {
            final String value = getString(key, null);

            // Stored text that is not valid JSON throws JSONException to the caller.
            return (value != null) ? new JSONObject(value) : null;
        }

        public static void putInt(final String key, final int value) {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            // String.valueOf of an int is never empty, so the write always happens.
            final String intStr = String.valueOf(value);
            if (!LogFormatter.isNullOrEmpty(intStr)) {
                PreferencesUtil.getStorageHelper().putEncrypted(key, intStr);
            }
        }

        public static void putLong(final String key, final long value) {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            final String longStr = String.valueOf(value);
            if (!LogFormatter.isNullOrEmpty(longStr)) {
                PreferencesUtil.getStorageHelper().putEncrypted(key, longStr);
            }
        }

        public static void putString(final String key, final @Nullable String value) {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            // Null or empty values are not written, so putString(key, "") leaves any previous
            // value in place.
            if (!LogFormatter.isNullOrEmpty(value)) {
                PreferencesUtil.getStorageHelper().putEncrypted(key, value);
            }
        }

        public static void putBoolean(String key, boolean value) {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            final String boolStr = String.valueOf(value);
            if (!LogFormatter.isNullOrEmpty(boolStr)) {
                PreferencesUtil.getStorageHelper().putEncrypted(key, boolStr);
            }
        }

        public static @Nullable Map<String, Object> getMap(String key) throws JSONException {
            final JSONObject jsonObject = getJsonObject(key);
            // JSON nulls come back as JSONObject.NULL.
            return (jsonObject != null) ? JsonUtil.jsonObjectToMap(jsonObject) : null;
        }

        public static void remove(String key) {
            if (PreferencesUtil.getStorageHelper() == null) {
                return;
            }

            PreferencesUtil.getStorageHelper().remove(key);
        }
    }
}
