package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Jni wrapped NativeCrashApi definition.
 */
public interface NativeCrashApi {

    /**
     * Initializes the crash handler.
     *
     * @param dumpDir  dump file path.
     * @param listener Global native crash callback.
     * @return returns true if the initialization process was successful.
     */
    boolean initialize(@NonNull String dumpDir, @Nullable NativeCrashCallback listener);

    /**
     * Removes and destroys the crash handler.
     */
    void dispose();
}
