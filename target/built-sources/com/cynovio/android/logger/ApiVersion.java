package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This is a closed set of versions. Each constant registers itself, so parse returns the shared
 * instance rather than a new one.
 */
final public class ApiVersion {
    @SuppressWarnings("SpellCheckingInspection")
    private static final ConcurrentMap<String, ApiVersion> registry = new ConcurrentHashMap<>();

    public static final ApiVersion VERSION_1 = new ApiVersion("v1");
    public static final ApiVersion VERSION_2 = new ApiVersion("v2");
    public static final ApiVersion VERSION_3 = new ApiVersion("v3");

    private final String name;

    private ApiVersion(@NonNull String name) {
        this.name = name;
        // A duplicate name throws during class initialization.
        if (registry.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("API version " + name + " has already benn defined.");
        }
    }

    @NonNull
    public static ApiVersion parse(@NonNull String logVersion) {
        // The input is lowercased, so "V2" matches. Registered names must stay lowercase or they
        // can never be found.
        ApiVersion version = registry.get(logVersion.toLowerCase());
        if (version == null) {
            throw new IllegalArgumentException("Unknown version constant [" + logVersion + "].");
        }

        return version;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The exact class check keeps equality symmetric in case this class is ever subclassed.
        if (ApiVersion.class != obj.getClass()) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        final ApiVersion other = (ApiVersion) obj;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
