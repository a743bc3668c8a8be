package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.InternalLogger;

/**
 * JNI wrapped NativeCrashApi module.
 */
class JniNativeCrashApi implements NativeCrashApi {
    private static final String TAG = "JniNativeCrashApi";
    /**
     * Flag for whether the library has been loaded.
     */
    private static boolean sLibLoaded;

    /**
     * Shared library loader in a static initialization block.
     */
    static {
        // Starts false so a failed load leaves sLibLoaded false; initialize and dispose check it
        // before any native method is called.
        boolean loaded = false;
        try {
            System.loadLibrary("crash_handler");
            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            InternalLogger.error(TAG, "libcrash_handler could not be loaded. This APK may not have been " +
                    "compiled for this device's architecture. NDK crashes will not be " +
                    "reported:\n" + error.getLocalizedMessage());
        }

        // Assigned after the try, so sLibLoaded is true only when System.loadLibrary returned
        // without error.
        sLibLoaded = loaded;
    }

    /**
     * Global crash handler handle.
     */
    private long mCrashHandler;

    /**
     * Global native crash callback.
     */
    @Nullable
    private NativeCrashCallback mListener;

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // A zero handle means nativeInit never ran, returned no handler, or the handler was
        // already released, so there is nothing to release.
        if (sLibLoaded && mCrashHandler != 0) {
            nativeDispose(mCrashHandler);
            mCrashHandler = 0;
        }
    }

    /**
     * Finalizes this class.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initialize(@NonNull String dumpPath, @Nullable NativeCrashCallback listener) {
        if (sLibLoaded) {
            mCrashHandler = nativeInit(dumpPath);
        }

        mListener = listener;
        // False when the library is missing or nativeInit gave a zero handle; the listener is
        // stored either way.
        return sLibLoaded && mCrashHandler != 0;
    }

    /**
     * Initializes the crash handler instance.
     *
     * @param dumpDir path the dump file writes.
     * @return A crash handler handle.
     */
    private native long nativeInit(String dumpDir);

    /**
     * Disposes the crash handler instance.
     *
     * @param crashHandler crash handler handle.
     */
    private native void nativeDispose(long crashHandler);

    /**
     * Reporting native crash event from native callback.
     *
     * @param minidumpPath minidump file path.
     */
    @SuppressWarnings("unused")
    void onNativeCrash(String minidumpPath) {
        InternalLogger.debug(TAG, "Native crash has occurred.");
        // Read into a local so the null check and the call see the same listener.
        NativeCrashCallback listener = mListener;
        if (listener != null) {
            listener.onNativeCrash(minidumpPath);
        }
    }
}
