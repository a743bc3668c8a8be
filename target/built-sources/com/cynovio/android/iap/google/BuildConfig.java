package com.cynovio.android.iap.google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.iap.google";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.12.0";
}
