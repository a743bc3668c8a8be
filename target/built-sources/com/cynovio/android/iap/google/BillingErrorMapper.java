package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapPurchaseRequest;
import com.cynovio.android.iap.google.billing.BillingException;

import billingutils.ErrorMapping;

/**
 * 구글 결제 에러 매퍼
 */
class BillingErrorMapper {
    /**
     * Wraps the raw result so both entry points share one mapping.
     */
    static IapPurchaseRequest fromBillingResult(@NonNull BillingResult nativeResult) {
        return fromBillingException(new BillingException(nativeResult));
    }

    static IapPurchaseRequest fromBillingException(@NonNull BillingException e) {
        // The response code picks the error code, and the message is built from that code plus the
        // store's debug message. The exception is kept in the result.
        int billingErrorCode = e.getBillingResults().getResponseCode();
        String billingNativeMessage = e.getBillingResults().getDebugMessage();

        return new IapPurchaseRequest(
            ErrorMapping.toErrorCode(billingErrorCode),
            ErrorMapping.toErrorMessage(billingErrorCode, billingNativeMessage),
            e
        );
    }
}
