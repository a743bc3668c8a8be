package com.cynovio.android.iap.google.audit;

import app.purchase.constants.PurchaseParams;

/**
 * Map keys written into audit entries.
 */
class AuditKeys extends PurchaseParams {

    static final String OBFUSCATED_ACCOUNT_ID_KEY = "obfuscatedAccountId";
    static final String PROFILE_ID_KEY = "txtProfileId";
    static final String BILLING_LIBRARY_VERSION_KEY = "billingLibraryVersion";
}
