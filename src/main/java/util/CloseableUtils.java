package util;

import androidx.annotation.Nullable;

import com.cynovio.android.push.PushLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * Contains several general-purpose functions for closeable.
 */
public class CloseableUtils {
    private static final String TAG = "CloseableUtils";

    private CloseableUtils() {
    }

    /**
     * Close a closeable quietly.
     *
     * @param closeable A closeable object
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            // A null argument is ignored, and only IOException is caught and logged, so runtime
            // exceptions from close still reach the caller.
            try {
                closeable.close();
            } catch (IOException e) {
                PushLog.warn(TAG, "fail to close resource", e);
            }
        }
    }
}
