package com.cynovio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Helper class to help {@link BillingResult} class.
 */
public class BillingResultHelper {
    /**
     * Create a new {@link BillingResult} instance.
     *
     * @param responseCode the billing response code.
     * @param message      the message.
     * @return a {@link BillingResult} instance.
     */
    static BillingResult createResult(int responseCode, @NonNull String message) {
        // Builds results for conditions detected locally, such as a missing client, in the same
        // form as results from Play Billing.
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(message).build();
    }

    /**
     * Returns {@code true} if the specified {@link BillingResult} instance is 'FAILURE'.
     *
     * @param result a {@link BillingResult} instance.
     * @return {@code true} if the specified {@link BillingResult} instance is 'FAILURE'.
     */
    public static boolean isFailure(@NonNull BillingResult result) {
        // Every code other than OK counts as a failure, including USER_CANCELED.
        return !isSuccess(result);
    }

    /**
     * Returns {@code true} if the specified {@link BillingResult} instance is 'SUCCESS'.
     *
     * @param result a {@link BillingResult} instance.
     * @return {@code true} if the specified {@link BillingResult} instance is 'SUCCESS'.
     */
    public static boolean isSuccess(@NonNull BillingResult result) {
        // Only BillingResponseCode.OK counts as success.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }
}
