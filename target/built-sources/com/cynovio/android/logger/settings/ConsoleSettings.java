package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.api.ServiceConfig;
import com.cynovio.android.logger.api.SettingsApi;
import com.cynovio.android.logger.api.SettingsException;

import app.util.Preconditions;

import org.json.JSONException;

/**
 * Settings loaded from the console.
 */
public class ConsoleSettings extends BaseSettings {
    /**
     * Name reported by getName() while the console values are in effect. After a fallback it is
     * replaced by the source's name.
     */
    private static final String NAME = "Console";

    /**
     * Constructor
     */
    public ConsoleSettings() {
        super(NAME);
    }

    /**
     * Load Settings data from console.
     *
     * @param zone service zone
     * @param key  app key
     * @return load success
     */
    @WorkerThread
    private boolean loadSettingsFromConsole(@NonNull ApiVersion apiVersion, @NonNull ServiceZone zone,
                                            @NonNull String key) {
        // The method is marked @WorkerThread, and this check enforces that at runtime before the
        // fetch starts.
        Preconditions.checkNotOnMainThreadMessage(ConsoleSettings.class.getCanonicalName()
                + "#getSettingsFromConsole() method should be called from the worker thread");

        try {
            ServiceConfig config = SettingsApi.fetchSettings(apiVersion, zone, key);

            // Fields are assigned one at a time. If a later getter throws, the earlier fields are
            // already changed. This is harmless because load() then overwrites every field through
            // copySettings().
            this.apiVersion = config.getApiVersion();
            this.enabledNormalLog = config.isLogEnabled();
            this.enabledSessionLog = config.isSessionEnabled();
            this.enabledCrashLog = config.isCrashEnabled();

            ServiceConfig.LogLevelFilterConfig logLevelFilterConfig = config.getLogLevelFilterConfig();

            this.enabledLogLevelFilter = logLevelFilterConfig.isEnabled();
            this.filterLogLevel = logLevelFilterConfig.getLogLevel();

            ServiceConfig.LogTypeFilterConfig logTypeFilterConfig = config.getLogTypeFilterConfig();

            this.enabledLogTypeFilter = logTypeFilterConfig.isEnabled();
            this.filterLogTypes = logTypeFilterConfig.getLogTypes();

            ServiceConfig.DuplicateFilterConfig duplicateFilterConfig = config.getDuplicateFilterConfig();

            this.enabledDuplicateLogFilter = duplicateFilterConfig.isEnabled();
            this.duplicateLogExpireTime = duplicateFilterConfig.getExpiredTime();

            this.enabledNetworkInsights = config.isNetworkInsightsEnabled();
            this.networkInsightsUrls = config.getUrls();

            return true;
        } catch (SettingsException | JSONException e) {
            // A failure is only printed. The caller sees false and falls back to the backup or the
            // defaults.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone,
                     @NonNull String key) {
        // Load settings data from console.
        boolean loadSuccess = loadSettingsFromConsole(apiVersion, zone, key);

        // On success the console values stay in this object and its name stays "Console". They are
        // also stored as a backup under the app key.
        if (loadSuccess) {
            try {
                // Save settings data for backup.
                PreferencesSettings.save(context, key, this);
            } catch (JSONException e) {
                // A failed backup save is only printed. The freshly loaded console values still
                // apply.
                e.printStackTrace();
            }
            return;
        }

        // Load settings data from shared preferences.
        // If it doesn't exist in shared preferences, use default settings.
        LoggerSettings settings = null;
        try {
            // The backup is read only after the console fetch failed. It returns null when nothing
            // is stored for this key.
            settings = PreferencesSettings.load(context, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // copySettings() also copies the name, so getName() then reports "Preferences" or
        // "Default" instead of "Console".
        copySettings(settings != null ? settings : new DefaultSettings());
    }

}
