package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

/**
 * Default settings used when there is no other settings information.
 */
public class DefaultSettings extends BaseSettings {
    private static final String NAME = "Default";

    /**
     * Constructor
     */
    public DefaultSettings() {
        // Every field is taken from the LoggerSettings defaults. apiVersion becomes "0.0.0"
        // instead of the null set by BaseSettings, and the filter log types and NetworkInsights
        // URLs stay null.
        super(NAME);

        this.apiVersion = DEFAULT_API_VERSION;
        this.enabledNormalLog = DEFAULT_ENABLED_NORMAL_LOG;
        this.enabledSessionLog = DEFAULT_ENABLED_SESSION_LOG;
        this.enabledCrashLog = DEFAULT_ENABLED_CRASH_LOG;
        this.enabledLogLevelFilter = DEFAULT_ENABLED_LOG_LEVEL_FILTER;
        this.enabledLogTypeFilter = DEFAULT_ENABLED_LOG_TYPE_FILTER;
        this.enabledDuplicateLogFilter = DEFAULT_ENABLED_DUPLICATE_LOG_FILTER;
        this.filterLogLevel = DEFAULT_FILTER_LOG_LEVEL;
        this.filterLogTypes = DEFAULT_FILTER_LOG_TYPES;
        this.duplicateLogExpireTime = DEFAULT_DUPLICATE_LOG_EXPIRE_TIME;
        this.enabledNetworkInsights = DEFAULT_ENABLED_NETWORK_INSIGHTS;
        this.networkInsightsUrls = DEFAULT_NETWORK_INSIGHTS_URLS;
    }

    /**
     * The values are fixed at construction. ConsoleSettings uses a fresh instance as its last
     * fallback.
     */
    @Override
    public void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone,
                     @NonNull String key) {
        // Since it always have all settings data, do nothing.
    }

}
