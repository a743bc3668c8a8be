package com.cynovio.android.logger.settings;

import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;
import com.cynovio.android.logger.LogLevel;

import java.util.List;

/**
 * Settings managed by user.
 */
public class UserSettings extends BaseSettings {
    /**
     * Reported by getName(). copySettings() in a console-backed object never takes this name
     * because UserSettings is not used there.
     */
    private static final String NAME = "User";

    /**
     * Get settings builder.
     *
     * @return {@link UserSettingsBuilder}
     */
    public static UserSettingsBuilder newBuilder() {
        return new UserSettingsBuilder();
    }

    @Override
    public void load(@NonNull Context context, @NonNull ApiVersion apiVersion, @NonNull ServiceZone zone,
                     @NonNull String key) {
        // Since it always have all settings data, do nothing.
    }

    /**
     * Only the builder creates instances. They start from the same defaults as DefaultSettings, so
     * any option the builder never sets keeps its default.
     */
    private UserSettings() {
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
     * UserSettings Builder.
     */
    public static class UserSettingsBuilder {
        /**
         * Every setter mutates this one instance, and build() returns it without copying. Setters
         * called after build() change settings already handed out, and repeated build() calls
         * return the same object.
         */
        private UserSettings settings;

        public UserSettingsBuilder() {
            settings = new UserSettings();
        }

        /**
         * Build User Settings.
         *
         * @return {@link UserSettings}
         */
        @NonNull
        public UserSettings build() {
            // If the value is null or too small, set default value.
            if (settings.filterLogLevel == null) {
                // setFilterLogLevel(null) is accepted but restored to the WARN default here.
                settings.filterLogLevel = DEFAULT_FILTER_LOG_LEVEL;
            }
            // @IntRange is only a lint hint, so the minimum is enforced at runtime. For example,
            // setDuplicateLogExpireTime(0) or (-5) builds with 2.
            if (settings.duplicateLogExpireTime < 2L) {
                settings.duplicateLogExpireTime = 2L;
            }
            return settings;
        }

        /**
         * Set duplicate log expire time.
         *
         * @param minute expire time
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setDuplicateLogExpireTime(@IntRange(from = 2L) long minute) {
            // The value is stored unchecked. Values below 2 are raised only in build().
            settings.duplicateLogExpireTime = minute;
            return this;
        }

        /**
         * Set flag the crash log enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledCrashLog(boolean isEnabled) {
            settings.enabledCrashLog = isEnabled;
            return this;
        }

        /**
         * Set flag the duplicate log filter enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledDuplicateLogFilter(boolean isEnabled) {
            settings.enabledDuplicateLogFilter = isEnabled;
            return this;
        }

        /**
         * Set flag the log level filter enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledLogLevelFilter(boolean isEnabled) {
            settings.enabledLogLevelFilter = isEnabled;
            return this;
        }

        /**
         * Set flag the log type filer enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledLogTypeFilter(boolean isEnabled) {
            settings.enabledLogTypeFilter = isEnabled;
            return this;
        }

        /**
         * Set flag the NetworkInsights log enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledNetworkInsights(boolean isEnabled) {
            settings.enabledNetworkInsights = isEnabled;
            return this;
        }

        /**
         * Set flag the normal log enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledNormalLog(boolean isEnabled) {
            settings.enabledNormalLog = isEnabled;
            return this;
        }

        /**
         * Set flag the session log enabled.
         *
         * @param isEnabled true: enabled, false: disabled
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setEnabledSessionLog(boolean isEnabled) {
            settings.enabledSessionLog = isEnabled;
            return this;
        }

        /**
         * Set log level for log level filter.
         *
         * @param logLevel log level
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setFilterLogLevel(LogLevel logLevel) {
            settings.filterLogLevel = logLevel;
            return this;
        }

        /**
         * Set log types for log type filter.
         *
         * @param logTypes log types
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setFilterLogTypes(List<String> logTypes) {
            // The list is stored as given, without copying, so later changes by the caller show
            // through. Null is kept as null.
            settings.filterLogTypes = logTypes;
            return this;
        }

        /**
         * Set urls for NetworkInsights log.
         *
         * @param urls urls
         * @return builder
         */
        @NonNull
        public UserSettingsBuilder setNetworkInsightsUrls(@Nullable List<String> urls) {
            // Null is allowed and is kept as null. build() substitutes no default for it.
            settings.networkInsightsUrls = urls;
            return this;
        }
    }

}
