/*
 * Supplies the app's internal files directory as a FileSource, creating it when missing and
 * returning null, after logging, if none is given or creation fails.
 */
package storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;

import java.io.File;

/**
 * Default {@link FileSource} implementation.
 *
 */
public class AppFileStore implements FileSource {
    private static final String TAG = "FileStore";

    @NonNull
    private final Context context;

    public AppFileStore(@NonNull Context context) {
        this.context = context;
    }

    private File ensureDirectory(@Nullable File file) {
        if (file != null) {
            // Checked first since mkdirs() returns false for an already existing directory.
            if (file.exists() || file.mkdirs()) {
                return file;
            } else {
                InternalLogger.warn(TAG, "Couldn't create file.");
            }
        } else {
            InternalLogger.debug(TAG, "Null file.");
        }

        return null;
    }

    @Nullable
    @Override
    public File getFile() {
        // Resolved and checked on every call, so a deleted directory gets recreated.
        return ensureDirectory(context.getFilesDir());
    }
}
