package plugin.config;

/**
 * These are compile-time constants inlined into callers, so changes need recompiling them.
 */
public final class PluginConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebaseunityplugin";
    public static final String BUILD_TYPE = "release";
}
