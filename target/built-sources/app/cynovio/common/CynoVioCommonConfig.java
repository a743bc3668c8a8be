package app.cynovio.common;

public final class CynoVioCommonConfig {
    public static final String packageName = "com.cynovio.android.common";
    public static final String buildType = "release";
    public static final String versionName = "1.12.0";
    public static final boolean debug = false;
}
