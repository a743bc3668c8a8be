package com.cynovio.android.crash.ndk;

/**
 * Has no members; the private constructor prevents instances.
 */
public final class NativeCrashUtils {
    private NativeCrashUtils() {
    }
}
