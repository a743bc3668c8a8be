package com.cynovio.android.unity.logger;

//auto-generated file
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.unity.logger";
    public static final String BUILD_TYPE = "release";
}
