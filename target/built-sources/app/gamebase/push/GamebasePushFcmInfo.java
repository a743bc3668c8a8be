package app.gamebase.push;

/**
 * Compile-time constants are copied into classes that use them, so changing a value means
 * recompiling those classes.
 */
public final class GamebasePushFcmInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.push.fcm";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.66.3";
}
