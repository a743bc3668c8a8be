package com.cynovio.android.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Receives a token's info from a register or query; the info is null on failure. */
public interface TokenInfoCallback {
    void onResult(@NonNull PushResult result, @Nullable TokenInfo tokenInfo);
}
