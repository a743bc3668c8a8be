package app.config.games;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.google.example.games.mainlibproj";
  public static final String BUILD_TYPE = "release";
}
