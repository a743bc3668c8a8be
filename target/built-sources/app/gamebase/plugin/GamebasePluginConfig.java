package app.gamebase.plugin;

/**
 * <pre>
 *     Set of values used in the module.
 * </pre>
 */
public final class GamebasePluginConfig {
    public static final String packageName = "com.pridalio.android.gamebaseunityplugin";
    public static final String buildType = "release";
    public static final boolean debug = false;
}
