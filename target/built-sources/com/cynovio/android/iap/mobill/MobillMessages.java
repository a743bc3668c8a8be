package com.cynovio.android.iap.mobill;

/**
 * Constant message texts for the MOBILL operations, one per call, plus two failure texts. They are
 * package-private, so only code in this package can refer to them.
 */
class MobillMessages {
    static final String RESERVE_PURCHASE_MESSAGE = "Purchase reservation was successful.";
    static final String PRODUCT_DETAILS_MESSAGE = "Product details query was successful.";
    static final String VERIFY_PURCHASE_MESSAGE = "Purchase verification was successful.";
    static final String CONSUMABLE_PURCHASES_MESSAGE = "Consumable purchases query was successful.";
    static final String ACTIVATED_PURCHASES_MESSAGE = "Activated purchases query was successful.";
    static final String CONSUME_PURCHASE_MESSAGE = "Purchase consumption was successful.";
    static final String CHANGE_STATUS_MESSAGE = "Purchase status change was successful.";
    static final String QUERY_STATUS_MESSAGE = "Purchase status query was successful.";
    static final String RESTORE_RESERVATION_MESSAGE = "Reservation restore was successful.";
    static final String APP_DISABLED_MESSAGE = "This app is disabled.";
    static final String INVALID_PACKAGE_MESSAGE = "The package name is invalid.";
    static final String SUBSCRIPTIONS_MESSAGE = "Subscriptions status query was successful.";
}
