package com.cynovio.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The service zone (also called the push environment) an SDK talks to.
 */
public enum ServiceZone {
    ALPHA("alpha"),
    BETA("beta"),
    REAL("real");

    /**
     * The zone used when none is given.
     */
    public static final ServiceZone DEFAULT = REAL;

    @NonNull
    private final String name;

    ServiceZone(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Finds the zone by name, ignoring case; an unknown or null name gives {@code defaultZone}.
     */
    public static ServiceZone findOrDefault(@Nullable String name, ServiceZone defaultZone) {
        if (name != null) {
            for (ServiceZone zone : values()) {
                if (zone.name.equalsIgnoreCase(name)) {
                    return zone;
                }
            }
        }
        return defaultZone;
    }

    @NonNull
    public static ServiceZone fromName(@Nullable String name) {
        return findOrDefault(name, DEFAULT);
    }
}
