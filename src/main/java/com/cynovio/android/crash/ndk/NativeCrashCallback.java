package com.cynovio.android.crash.ndk;

/**
 * Called from the native crash handler with the path of the written minidump.
 */
public interface NativeCrashCallback {

    void onNativeCrash(String dumpPath);
}
