package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Receives the token a push provider issued; null on failure. */
public interface PushTokenCallback {
    void onResult(@NonNull PushResult result, @Nullable String token);
}
