package com.cynovio.android.iap;

/**
 * The store codes this SDK can serve; the platform SDK reads them by reflection.
 */
public final class IapStoreCode {
    public static final String GOOGLE_PLAY_STORE = "GG";

    private IapStoreCode() {
    }
}
