package app.push;

public final class PushBuildConfig {
  /**
   * DEBUG is a constant false, so code guarded by it can be left out by the compiler.
   */
  public static final boolean DEBUG = false;
  public static final String PUSH_PACKAGE_NAME = "com.pridalio.android.gamebase.push";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.66.3";
}
