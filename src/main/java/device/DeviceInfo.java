/*
 * Reports the operating system name, which is always the fixed string Android, and the release
 * version and model that Build exposes at run time.
 */
package device;

import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Operating system and model of this device.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    @NonNull
    public static String getOsName() {
        return "Android";
    }

    @NonNull
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public static String getModel() {
        return Build.MODEL;
    }
}
