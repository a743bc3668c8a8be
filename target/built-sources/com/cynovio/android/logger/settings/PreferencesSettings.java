package com.cynovio.android.logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backup settings data.
 */
class PreferencesSettings extends BaseSettings {

    /**
     * Backups from all app keys share this preferences file. Renaming it leaves previously saved
     * backups unread.
     */
    private static final String PREFERENCES_NAME =
            "com.pridalio.logger.LoggerSettings.Preferences";

    /**
     * These strings are the field names in the persisted JSON. Renaming one makes older backups
     * lose that value, which then loads as its default.
     */
    private static final String KEY_API_VERSION = "apiVersion";
    private static final String KEY_ENABLED_NORMAL_LOG = "enabledNormalLog";
    private static final String KEY_ENABLED_SESSION_LOG = "enabledSessionLog";
    private static final String KEY_ENABLED_CRASH_LOG = "enabledCrashLog";
    private static final String KEY_ENABLED_LOG_LEVEL_FILTER = "enabledLogLevelFilter";
    private static final String KEY_ENABLED_LOG_TYPE_FILTER = "enabledLogTypeFilter";
    private static final String KEY_ENABLED_DUPLICATE_LOG_FILTER = "enabledDuplicateLogFilter";
    private static final String KEY_FILTER_LOG_LEVEL = "filterLogLevel";
    private static final String KEY_FILTER_LOG_TYPES = "filterLogTypes";
    private static final String KEY_DUPLICATE_LOG_EXPIRE_TIME = "duplicateLogExpireTime";
    private static final String KEY_ENABLED_NETWORK_INSIGHTS = "enabledNetworkInsights";
    private static final String KEY_NETWORK_INSIGHTS_URLS = "networkInsightsUrls";

    private static final String NAME = "Preferences";

    /**
     * @param json settings json data
     * @throws JSONException JSONException
     */
    private PreferencesSettings(@NonNull String json) throws JSONException {
        // Malformed JSON throws here. ConsoleSettings catches that and uses DefaultSettings.
        this(new JSONObject(json));
    }

    /**
     * Get SharedPreferences.
     *
     * @param context context
     * @return {@link SharedPreferences}
     */
    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Load backup settings.
     *
     * @param context context
     * @param key     app key
     * @return settings info
     * @throws JSONException JSONException
     */
    @Nullable
    static LoggerSettings load(@NonNull Context context, @NonNull String key) throws JSONException {
        String json = readJson(context, key);
        // A missing or empty entry yields null, not an all-default object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new PreferencesSettings(json);
    }

    /**
     * Save backup settings.
     *
     * @param context  context
     * @param key      app key
     * @param settings settings info.
     * @throws JSONException JSONException
     */
    static void save(@NonNull Context context, @NonNull String key, @NonNull LoggerSettings settings)
            throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt() skips null values, so a null apiVersion or filterLogLevel is not written and
        // reloads as "0.0.0" or WARN.
        json.putOpt(KEY_API_VERSION, settings.getApiVersion());
        json.putOpt(KEY_ENABLED_NORMAL_LOG, settings.isEnabledNormalLog());
        json.putOpt(KEY_ENABLED_SESSION_LOG, settings.isEnabledSessionLog());
        json.putOpt(KEY_ENABLED_CRASH_LOG, settings.isEnabledCrashLog());
        json.putOpt(KEY_ENABLED_LOG_LEVEL_FILTER, settings.isEnabledLogLevelFilter());
        json.putOpt(KEY_ENABLED_LOG_TYPE_FILTER, settings.isEnabledLogTypeFilter());
        json.putOpt(KEY_ENABLED_DUPLICATE_LOG_FILTER, settings.isEnabledDuplicateLogFilter());
        json.putOpt(KEY_FILTER_LOG_LEVEL, settings.getFilterLogLevel());
        json.putOpt(KEY_DUPLICATE_LOG_EXPIRE_TIME, settings.getDuplicateLogExpireTime());

        List<String> logTypes = settings.getFilterLogTypes();
        // A null list is left out and reloads as null. An empty list is saved as [] and reloads as
        // an empty list, not null.
        if (logTypes != null) {
            JSONArray array = new JSONArray();
            for (String logType : logTypes) {
                array.put(logType);
            }
            json.putOpt(KEY_FILTER_LOG_TYPES, array);
        }

        json.putOpt(KEY_ENABLED_NETWORK_INSIGHTS, settings.isEnabledNetworkInsights());

        List<String> insightsUrls = settings.getNetworkInsightsUrls();
        if (insightsUrls != null) {
            JSONArray array = new JSONArray();
            for (String url : insightsUrls) {
                array.put(url);
            }
            json.putOpt(KEY_NETWORK_INSIGHTS_URLS, array);
        }

        writeJson(context, key, json.toString());
    }

    /**
     * Write json string to shared preference.
     *
     * @param context context
     * @param key     app key
     * @param json    json data
     */
    private static void writeJson(@NonNull Context context, @NonNull String key, @NonNull String json) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, json);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A read in the same process sees the value immediately, but a process that dies before
        // the write completes can lose it.
        editor.apply();
    }

    /**
     * Read json string from shared preference.
     *
     * @param context context
     * @param key     app key
     * @return settings info.
     */
    private static String readJson(@NonNull Context context, @NonNull String key) {
        SharedPreferences preferences = getPreferences(context);
        // Null when this app key has no backup.
        return preferences.getString(key, null);
    }

    @Override
    public void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone,
                     @NonNull String key) {
        // Since it always have all settings data, do nothing.
    }

    /**
     * @param json settings json data
     */
    private PreferencesSettings(@NonNull JSONObject json) {
        super(NAME);

        // Each field falls back to its LoggerSettings default when its key is missing, so older or
        // partial backups still load.
        this.apiVersion = json.optString(KEY_API_VERSION, DEFAULT_API_VERSION);
        this.enabledNormalLog = json.optBoolean(KEY_ENABLED_NORMAL_LOG, DEFAULT_ENABLED_NORMAL_LOG);
        this.enabledSessionLog = json.optBoolean(KEY_ENABLED_SESSION_LOG, DEFAULT_ENABLED_SESSION_LOG);
        this.enabledCrashLog = json.optBoolean(KEY_ENABLED_CRASH_LOG, DEFAULT_ENABLED_CRASH_LOG);
        this.enabledLogLevelFilter = json.optBoolean(KEY_ENABLED_LOG_LEVEL_FILTER, DEFAULT_ENABLED_LOG_LEVEL_FILTER);
        this.enabledLogTypeFilter = json.optBoolean(KEY_ENABLED_LOG_TYPE_FILTER, DEFAULT_ENABLED_LOG_TYPE_FILTER);
        this.enabledDuplicateLogFilter = json.optBoolean(KEY_ENABLED_DUPLICATE_LOG_FILTER,
                DEFAULT_ENABLED_DUPLICATE_LOG_FILTER);
        // A missing or unrecognized level name falls back to WARN.
        this.filterLogLevel = LogLevel.findOrDefault(json.optString(KEY_FILTER_LOG_LEVEL,
                DEFAULT_FILTER_LOG_LEVEL.getName()), DEFAULT_FILTER_LOG_LEVEL);
        // Unlike UserSettings.build(), nothing raises this to 2. A stored 1 reloads as 1.
        this.duplicateLogExpireTime = json.optLong(KEY_DUPLICATE_LOG_EXPIRE_TIME, DEFAULT_DUPLICATE_LOG_EXPIRE_TIME);

        JSONArray logTypes = json.optJSONArray(KEY_FILTER_LOG_TYPES);
        if (logTypes != null) {
            List<String> types = new ArrayList<>();
            for (int i = 0; i < logTypes.length(); i++) {
                // optString() turns each element into text, so the list keeps the array's length.
                types.add(logTypes.optString(i));
            }
            this.filterLogTypes = types;
        }

        this.enabledNetworkInsights = json.optBoolean(KEY_ENABLED_NETWORK_INSIGHTS, DEFAULT_ENABLED_NETWORK_INSIGHTS);
        JSONArray networkInsightsUrls = json.optJSONArray(KEY_NETWORK_INSIGHTS_URLS);
        if (networkInsightsUrls != null) {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < networkInsightsUrls.length(); i++) {
                try {
                    // An element that cannot be read as a string is printed and skipped, so this
                    // list can be shorter than the stored array.
                    urls.add(networkInsightsUrls.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.networkInsightsUrls = urls;
        }
    }

}
