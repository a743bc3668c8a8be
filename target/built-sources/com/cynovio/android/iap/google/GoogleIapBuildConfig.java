package com.cynovio.android.iap.google;

/**
 * 빌드 컨피그
 */
public final class GoogleIapBuildConfig {
    // Field from default config.
    public static final String LIBRARY_PACKAGE = "com.cynovio.android.iap.google";
    /**
     * Fixed at build time. DEBUG is false because this is the release build type.
     */
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.9.2";
    // Field from build type: release
    public static final boolean DEBUG = false;
}
