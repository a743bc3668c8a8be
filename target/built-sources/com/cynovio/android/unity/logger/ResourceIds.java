package com.cynovio.android.unity.logger;

/**
 * Holds a resource id constant. Neither class can be instantiated.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ResourceIdHolder {
        public static final int STRING_RES_ID = 0x7F0E0021;

        private ResourceIdHolder() {
        }
    }
}
