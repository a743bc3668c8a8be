package com.cynovio.android.push.fcm;

/**
 * The type Build config.
 */
public final class FcmBuildConfig {

    /**
     * The VERSION_NAME of this app.
     */
    public static final String VERSION_NAME = "1.9.2";

    /**
     * The DEBUG of this app.
     */
    public static final boolean DEBUG = false;

    /**
     * The BUILD_TYPE of this app.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The Package name of this app.
     */
    public static final String PACKAGE_NAME = "com.cynovio.android.push.fcm";
}
