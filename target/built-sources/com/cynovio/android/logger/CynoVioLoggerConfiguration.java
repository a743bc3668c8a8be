package com.cynovio.android.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.ServiceZone;

import app.util.Preconditions;

/**
 * Immutable configuration for CynoVioLogger.initialize. Instances come only from the builder.
 */
public class CynoVioLoggerConfiguration {
    @NonNull
    private final String appKey;
    @NonNull
    private final ServiceZone zone;
    private final boolean enabled;

    private CynoVioLoggerConfiguration(@NonNull String appKey, @NonNull ServiceZone zone, boolean enabled) {
        this.appKey = appKey;
        this.zone = zone;
        this.enabled = enabled;
    }

    @NonNull
    public static CynoVioLoggerConfigurationBuilder builder() {
        return new CynoVioLoggerConfigurationBuilder();
    }

    @NonNull
    public static CynoVioLoggerConfigurationBuilder builder(@NonNull String appKey) {
        return new CynoVioLoggerConfigurationBuilder().setAppKey(appKey);
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    @NonNull
    public ServiceZone getZone() {
        return zone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class CynoVioLoggerConfigurationBuilder {
        @Nullable
        private String appKey;
        /**
         * Defaults: the REAL zone and enabled. The app key has no default, so build fails until it
         * is set.
         */
        @NonNull
        private ServiceZone zone = ServiceZone.REAL;
        private boolean enabled = true;

        private CynoVioLoggerConfigurationBuilder() {
        }

        public CynoVioLoggerConfigurationBuilder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public CynoVioLoggerConfigurationBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @NonNull
        public CynoVioLoggerConfigurationBuilder setZone(@NonNull ServiceZone zone) {
            // Null is stored as given and rejected by build. LoggerOptionsBuilder.setZone
            // substitutes REAL for null instead.
            this.zone = zone;
            return this;
        }

        @NonNull
        public CynoVioLoggerConfiguration build() {
            // A null or empty app key fails here rather than at initialize.
            Preconditions.checkNotEmpty(appKey, "App key cannot be null or empty.");
            Preconditions.checkNotNull(zone, "Service zone cannot be null.");

            return new CynoVioLoggerConfiguration(appKey, zone, enabled);
        }
    }
}
