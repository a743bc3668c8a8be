package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

/**
 * Handle Unity's callback.
 */
public interface UnityCallback {
    /**
     * Callback received from Unity message
     *
     * @param message message
     */
    void onCallback(@NonNull String message);
}
