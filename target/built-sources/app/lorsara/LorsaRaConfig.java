package app.lorsara;

public final class LorsaRaConfig {
    public static final String packageName = "com.google.example.games.mainlibproj";
    public static final String buildType = "release";
    public static final boolean debug = false;
}
