package buildinfo2;

/**
 * Compile-time constants get inlined into callers, so changing them requires recompiling those
 * callers.
 */
public final class GamebaseBuildInfo {
    public static final String PLUGIN_PACKAGE = "com.pridalio.android.gamebase.auth.google";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_DEBUG = false;
    public static final String VERSION_NAME = "2.66.3";
}
