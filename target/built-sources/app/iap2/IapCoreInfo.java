package app.iap2;

/**
 * These are compile-time constants, so code that reads them keeps the old value until it is
 * rebuilt.
 */
public final class IapCoreInfo {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.iap.core";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.9.2";
}
