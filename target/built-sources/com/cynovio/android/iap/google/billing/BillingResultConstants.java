package com.cynovio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Constants of billing result.
 */
public final class BillingResultConstants {
    /**
     * The success result.
     */
    public static final BillingResult SUCCESS = BillingResultHelper.createResult(BillingClient.BillingResponseCode.OK, "Success.");
    /**
     * The user cancellation result.
     */
    public static final BillingResult USER_CANCELED = BillingResultHelper.createResult(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled.");
    /**
     * The error result when {@link BillingClient} is null.
     */
    public static final BillingResult CLIENT_NULL = BillingResultHelper.createResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "Billing client can't be null.");
    /**
     * The error result when no response message.
     */
    public static final BillingResult NO_RESPONSE = BillingResultHelper.createResult(BillingClient.BillingResponseCode.ERROR, "No response.");
    /**
     * The error result when no data.
     */
    public static final BillingResult NO_DATA = BillingResultHelper.createResult(BillingClient.BillingResponseCode.ERROR, "No data.");
    /**
     * The general error result.
     */
    public static final BillingResult ERROR = BillingResultHelper.createResult(BillingClient.BillingResponseCode.ERROR, "Error.");
}
