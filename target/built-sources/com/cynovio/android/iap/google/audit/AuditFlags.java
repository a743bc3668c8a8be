package com.cynovio.android.iap.google.audit;

/**
 * Holds flag names as string constants; each value equals its field name.
 */
public final class AuditFlags {

    public static final String CHECK_PRODUCT_ID_IN_PURCHASE = "CHECK_PRODUCT_ID_IN_PURCHASE";
}
