package com.cynovio.android.logger.settings;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogLevel;

import java.util.List;
import java.util.Locale;

/**
 * Base Settings class provides basic information of Settings data.
 */
abstract class BaseSettings implements LoggerSettings {
    /**
     * The fields are package-private so subclasses and the UserSettings builder can write them
     * directly. Unset booleans are false, lists null, and the expire time 0.
     */
    String apiVersion;
    boolean enabledNormalLog;
    boolean enabledSessionLog;
    boolean enabledCrashLog;
    boolean enabledLogLevelFilter;
    LogLevel filterLogLevel;
    boolean enabledLogTypeFilter;
    List<String> filterLogTypes;
    boolean enabledDuplicateLogFilter;
    long duplicateLogExpireTime;
    boolean enabledNetworkInsights;
    List<String> networkInsightsUrls;

    /**
     * Not final because copySettings() overwrites it with the source's name.
     */
    private String name;

    /**
     * Constructor
     *
     * @param name settings type name.
     */
    BaseSettings(@NonNull String name) {
        // apiVersion stays null until a subclass assigns it. DefaultSettings and UserSettings set
        // "0.0.0", and ConsoleSettings sets it only after a successful fetch or a copy.
        this.apiVersion = null; // default value is not defined.
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    @Override
    public boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    @Override
    public boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    @Override
    public boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    @Override
    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    @Override
    public boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    @Override
    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    @Override
    public boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateLogExpireTime;
    }

    @Override
    public boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }

    /**
     * Copy settings data.
     *
     * @param settings settings data.
     */
    void copySettings(@NonNull LoggerSettings settings) {
        // Every field is overwritten, including the name, so this object afterwards reports the
        // source's type. The lists are copied by reference and stay shared with the source.
        this.name = settings.getName();
        this.apiVersion = settings.getApiVersion();
        this.enabledNormalLog = settings.isEnabledNormalLog();
        this.enabledSessionLog = settings.isEnabledSessionLog();
        this.enabledCrashLog = settings.isEnabledCrashLog();
        this.enabledLogLevelFilter = settings.isEnabledLogLevelFilter();
        this.enabledLogTypeFilter = settings.isEnabledLogTypeFilter();
        this.enabledDuplicateLogFilter = settings.isEnabledDuplicateLogFilter();
        this.filterLogLevel = settings.getFilterLogLevel();
        this.filterLogTypes = settings.getFilterLogTypes();
        this.duplicateLogExpireTime = settings.getDuplicateLogExpireTime();
        this.enabledNetworkInsights = settings.isEnabledNetworkInsights();
        this.networkInsightsUrls = settings.getNetworkInsightsUrls();
    }

    /**
     * Locale.ENGLISH keeps the number and boolean text independent of the device locale. Null
     * lists print as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("========================= Logger Settings =========================\n");
        sb.append(String.format(Locale.ENGLISH, "Name: %s\n", name));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "ApiVersion: %s\n", apiVersion));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "Enabled Normal Log: %s\n", enabledNormalLog));
        sb.append(String.format(Locale.ENGLISH, "Enabled Session Log: %s\n", enabledSessionLog));
        sb.append(String.format(Locale.ENGLISH, "Enabled Crash Log: %s\n", enabledCrashLog));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "Enabled Log Level Filter: %s\n", enabledLogLevelFilter));
        sb.append(String.format(Locale.ENGLISH, "Filter Log Level: %s\n", filterLogLevel));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "Enabled Log Type Filter: %s\n", enabledLogTypeFilter));
        sb.append(String.format(Locale.ENGLISH, "Filter Log Types: %s\n", filterLogTypes));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "Enabled Duplicate Log Filter: %s\n", enabledDuplicateLogFilter));
        sb.append(String.format(Locale.ENGLISH, "Duplicated Log Expired Time: %s\n", duplicateLogExpireTime));
        sb.append("-------------------------------------------------------------------\n");
        sb.append(String.format(Locale.ENGLISH, "Enabled Network Insights: %s\n", enabledNetworkInsights));
        sb.append(String.format(Locale.ENGLISH, "NetworkInsights Urls: %s\n", networkInsightsUrls));
        sb.append("===================================================================\n");
        return sb.toString();
    }

}
