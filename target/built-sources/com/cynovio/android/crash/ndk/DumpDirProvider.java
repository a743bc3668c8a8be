package com.cynovio.android.crash.ndk;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * The dump directory provider.
 */
interface DumpDirProvider {

    /**
     * Gets the dump directory.
     *
     * @return Dump directory, if failed, return null.
     */
    @Nullable
    File getDumpDirectory();

}
