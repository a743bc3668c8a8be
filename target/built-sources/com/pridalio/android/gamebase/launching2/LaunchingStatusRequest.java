package com.pridalio.android.gamebase.launching2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LaunchingStatusRequest extends LaunchingRequestBase {

    public static final String LAUNCHING_STATUS_METHOD = "getLaunchingStatus";

    public LaunchingStatusRequest(String launchingIdentifier,
                                  long lastCheckedNoticeTime,
                                  @NonNull final String encoding,
                                  @NonNull final String contentType,
                                  @Nullable final String charset) {
        // Same parameters as getLaunching, but 0 is passed as the timeout, unlike the 10 used
        // there.
        super(LAUNCHING_STATUS_METHOD, launchingIdentifier, lastCheckedNoticeTime, encoding, contentType, charset, 0);
    }
}
