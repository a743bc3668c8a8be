package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * Logger Settings interface.
 */
public interface LoggerSettings {

    /**
     * Default Settings API version.
     */
    String DEFAULT_API_VERSION = "0.0.0";

    /**
     * Default Enabled Normal Log.
     */
    boolean DEFAULT_ENABLED_NORMAL_LOG = true;

    /**
     * Default Enabled Session Log.
     */
    boolean DEFAULT_ENABLED_SESSION_LOG = true;

    /**
     * Default Enabled Crash Log.
     */
    boolean DEFAULT_ENABLED_CRASH_LOG = true;

    /**
     * Default Enabled Log Level Filter.
     */
    boolean DEFAULT_ENABLED_LOG_LEVEL_FILTER = false;

    /**
     * Default Enabled Log Type Filter.
     */
    boolean DEFAULT_ENABLED_LOG_TYPE_FILTER = false;

    /**
     * Default Enabled Duplicate Log Filter.
     */
    boolean DEFAULT_ENABLED_DUPLICATE_LOG_FILTER = false;

    /**
     * Default Duplicate log expire time.
     */
    long DEFAULT_DUPLICATE_LOG_EXPIRE_TIME = 2L;

    /**
     * Default Enabled NetworkInsights.
     */
    boolean DEFAULT_ENABLED_NETWORK_INSIGHTS = false;

    /**
     * Default Filter Log Level.
     */
    LogLevel DEFAULT_FILTER_LOG_LEVEL = LogLevel.WARN;

    /**
     * Default Filter Log Types.
     */
    List<String> DEFAULT_FILTER_LOG_TYPES = null;

    /**
     * Default NetworkInsights Urls.
     */
    List<String> DEFAULT_NETWORK_INSIGHTS_URLS = null;

    /**
     * Get settings name.
     *
     * @return name
     */
    String getName();

    /**
     * Get settings API version.
     *
     * @return api version
     */
    String getApiVersion();

    /**
     * Is the normal log enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledNormalLog();

    /**
     * Is the session log enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledSessionLog();

    /**
     * Is the crash log enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledCrashLog();

    /**
     * Is the log level filter enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledLogLevelFilter();

    /**
     * Get log level for log level filter.
     *
     * @return log level
     */
    LogLevel getFilterLogLevel();

    /**
     * Is the log type filer enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledLogTypeFilter();

    /**
     * Get log types for log type filter.
     *
     * @return log types
     */
    List<String> getFilterLogTypes();

    /**
     * Is the duplicate log filter enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledDuplicateLogFilter();

    /**
     * Get duplicate log expire time for duplicate log filter.
     *
     * @return expire time
     */
    long getDuplicateLogExpireTime();

    /**
     * Is the NetworkInsights log enabled.
     *
     * @return true: enabled, false: disabled
     */
    boolean isEnabledNetworkInsights();

    /**
     * Get urls for NetworkInsights log.
     *
     * @return urls
     */
    List<String> getNetworkInsightsUrls();

    /**
     * Load settings data for specific settings type.
     *
     * @param context    context
     * @param apiVersion api version
     * @param zone       zone
     * @param key        app key
     */
    void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone, @NonNull String key);

}
