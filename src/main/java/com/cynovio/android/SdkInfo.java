package com.cynovio.android;

import androidx.annotation.NonNull;

/**
 * Version of the CynoVio SDK, sent with every log and push request.
 */
public final class SdkInfo {
    private static final String VERSION = "1.9.2";

    private SdkInfo() {
    }

    @NonNull
    public static String getVersion() {
        return VERSION;
    }
}
