package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Receives the token that was unregistered; null on failure or when none was registered. */
public interface UnregisterCallback {
    void onResult(@NonNull PushResult result, @Nullable String token);
}
