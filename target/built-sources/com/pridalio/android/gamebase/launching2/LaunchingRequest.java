package com.pridalio.android.gamebase.launching2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LaunchingRequest extends LaunchingRequestBase {

    public static final String LAUNCHING_METHOD = "getLaunching";

    public LaunchingRequest(String launchingIdentifier,
                               long lastCheckedNoticeTime,
                               @NonNull final String encoding,
                               @NonNull final String contentType,
                               @Nullable final String charset) {
        // Full launching request with a 10-second timeout; the status request passes 0 instead.
        super(LAUNCHING_METHOD, launchingIdentifier, lastCheckedNoticeTime, encoding, contentType, charset, 10);
    }
}
