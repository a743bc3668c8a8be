package com.cynovio.android.iap;

/**
 * Codes of the stores this SDK serves, as {@link IapServices#newService(IapConfiguration)} takes
 * them. The platform SDK reads these constants by reflection.
 */
public final class IapStoreCode {
    public static final String GOOGLE_PLAY_STORE = "GG";

    private IapStoreCode() {
    }
}
