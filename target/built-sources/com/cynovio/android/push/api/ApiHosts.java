package com.cynovio.android.push.api;

import app.util.StringMerger;

/**
 * API hosts by region.
 */
public class ApiHosts {

    /**
     * B Zone host
     */
    public static final String ZONE_B_HOST = StringMerger.interleave("apaaips.lu.os.o", "lh-p-uhcodtatcm");

    /**
     * C Zone host
     */
    public static final String ZONE_C_HOST = StringMerger.interleave("bt-p-uhcodtatcm", "eaaips.lu.os.o");

    /**
     * Default Zone host
     */
    public static final String DEFAULT_HOST = StringMerger.interleave("aips.lu.os.o", "p-uhcodtatcm");

    /**
     * Private constructor so the class only serves as a holder of host constants.
     */
    private ApiHosts() {
    }
}
