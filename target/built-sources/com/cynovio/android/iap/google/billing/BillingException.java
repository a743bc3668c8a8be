package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Exception class for billing.
 */
public class BillingException extends Exception {
    /**
     * Serial version for serialization.
     */
    private static final long serialVersionUID = -1035920662286062294L;

    private final BillingResult mResult;

    /**
     * Create a new instance.
     *
     * @param result the billing result.
     */
    public BillingException(@NonNull BillingResult result) {
        // The message joins the response code and the debug message with a colon, so the code is
        // visible in logs without calling getResult().
        super(result.getResponseCode() + ":" + result.getDebugMessage());
        mResult = result;
    }

    /**
     * Retrieves the result of {@link BillingClient} methods.
     *
     * @return the billing result.
     */
    public BillingResult getResult() {
        // Returns the same result passed to the constructor, so callers can still branch on its
        // response code.
        return mResult;
    }
}
