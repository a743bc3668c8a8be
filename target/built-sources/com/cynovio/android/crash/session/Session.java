package com.cynovio.android.crash.session;

import androidx.annotation.Nullable;

/**
 * getSessionId is nullable; callers must check for null.
 */
public interface Session {

    /**
     * Return current session ID.
     */
    @Nullable
    String getSessionId();

    /**
     * Return session started.
     */
    boolean isStarted();
}
