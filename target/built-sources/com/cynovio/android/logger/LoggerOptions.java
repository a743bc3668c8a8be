package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.settings.ConsoleSettings;
import com.cynovio.android.logger.settings.DefaultSettings;
import com.cynovio.android.logger.settings.LoggerSettings;

import app.util.Preconditions;

/**
 * Immutable settings for one logger, keyed by app key. Instances come only from
 * LoggerOptionsBuilder.build.
 */
public class LoggerOptions {
    @NonNull
    private final String appKey;
    @NonNull
    private final LoggerSettings settings;
    @NonNull
    private final String cloudEnvironment;
    @NonNull
    private final ServiceZone zone;

    private LoggerOptions(@NonNull String appKey, @NonNull LoggerSettings settings,
                          @NonNull String cloudEnvironment, @NonNull ServiceZone zone) {
        this.appKey = appKey;
        this.settings = settings;
        this.cloudEnvironment = cloudEnvironment;
        this.zone = zone;
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public String getCloudEnvironment() {
        return cloudEnvironment;
    }

    @NonNull
    public ServiceZone getZone() {
        return zone;
    }

    @NonNull
    public LoggerSettings getSettings() {
        return settings;
    }

    public static class LoggerOptionsBuilder {
        @Nullable
        private String appKey;
        @NonNull
        private LoggerSettings settings;
        @NonNull
        private String cloudEnvironment;
        @NonNull
        private ServiceZone zone;

        /**
         * Defaults: DefaultSettings, the "PUBLIC" environment and the REAL zone. There is no
         * default app key.
         */
        public LoggerOptionsBuilder() {
            settings = new DefaultSettings();
            cloudEnvironment = "PUBLIC";
            zone = ServiceZone.REAL;
        }

        @NonNull
        public LoggerOptionsBuilder setAppKey(@NonNull String value) {
            appKey = value;
            return this;
        }

        @NonNull
        public LoggerOptionsBuilder setCloudEnvironment(@Nullable String value) {
            // Null falls back to "PUBLIC". An empty string is accepted here but rejected by build.
            cloudEnvironment = value == null ? "PUBLIC" : value;
            return this;
        }

        @NonNull
        public LoggerOptionsBuilder setZone(@Nullable ServiceZone value) {
            this.zone = value == null ? ServiceZone.REAL : value;
            return this;
        }

        @NonNull
        public LoggerOptionsBuilder setSettings(@Nullable LoggerSettings loggerSettings) {
            // Null gives a fresh DefaultSettings, so settings is never null here.
            this.settings = loggerSettings == null ? new DefaultSettings() : loggerSettings;
            return this;
        }

        public LoggerOptions build() {
            // The app key has no default, so build fails unless setAppKey was given a non-empty
            // value.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(settings, "Logger settings cannot be null.");
            Preconditions.checkNotEmpty(cloudEnvironment, "Cloud environment cannot be null.");
            Preconditions.checkNotNull(zone, "Service zone cannot be null.");

            // Console 로거는 Government 클라우드 환경에서 사용할 수 없다.
            if (cloudEnvironment.equals("GOVERNMENT")) {
                if (settings instanceof ConsoleSettings) {
                    throw new IllegalStateException("Loggers for government do not support console settings.");
                }
            }

            return new LoggerOptions(appKey, settings, cloudEnvironment, zone);
        }
    }
}
