package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import storage.FileSource;

import java.io.File;

/**
 * Native dump file directory provider.
 */
class NativeDumpDirProvider implements DumpDirProvider {
    /**
     * Path relative to the dump path.
     */
    private static final String BASE_DIR_NAME = "toast/native";

    /**
     * FileSource for base path.
     */
    private final FileSource storageLocator;

    /**
     * Constructor.
     *
     * @see DumpDirProvider
     */
    NativeDumpDirProvider(@NonNull FileSource storageLocator) {
        this.storageLocator = storageLocator;
    }

    /**
     * @return Gets the path of base directory.
     */
    @NonNull
    private File getBaseDirectory() {
        // base directory.
        return new File(this.storageLocator.getFile(), BASE_DIR_NAME);
    }

    /**
     * {@inheritDoc}
     * </br></br>
     * The dump directory is built as follows.
     * {base}/toast/native
     * {base}/toast/native/crash/dump
     *
     * @see File#mkdirs()
     */
    @Override
    @Nullable
    public File getDumpDirectory() {
        File baseDir = getBaseDirectory();
        // Checks isDirectory, not exists, so a plain file at this path makes mkdirs fail and the
        // method return null.
        if (!baseDir.isDirectory() && !baseDir.mkdirs()) {
            return null;
        }

        // Full path is {base}/toast/native/crash/dump, where base is FileSource.getFile().
        File dumpDir = new File(baseDir, "crash/dump");
        if (!dumpDir.exists() && !dumpDir.mkdirs()) {
            return null;
        }
        // Non-null only once both levels exist or were just created.
        return dumpDir;
    }
}
