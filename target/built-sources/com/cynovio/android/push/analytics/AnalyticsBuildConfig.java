package com.cynovio.android.push.analytics;

/**
 * Defines the build properties of the module.
 */
public final class AnalyticsBuildConfig {
    /**
     * Specifies whether the module package is a debug build.
     */
    public static final boolean DEBUG = false;

    /**
     * Specifies the module package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.push.analytics";

    /**
     * Specifies the module build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Specifies the module version name.
     */
    public static final String VERSION_NAME = "1.9.2";
}
