package com.cynovio.android.iap.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.google.billing.BillingException;

import app.billing.BillingResponses;

/**
 * Google `BillingResult` 객체를 IAP SDK 모듈의 `IapResult` 객체로 변환하는 매퍼 클래스입니다.
 *
 * @see IapResult
 */
class BillingResultMapper {

    /**
     * IAP SDK 모듈의 {@link IapResult} 객체로 변환합니다.
     *
     * @param billingResult Google {@link BillingResult} 객체.
     * @return IAP SDK 모듈의 {@link IapResult} 객체.
     */
    static IapResult fromBillingResult(@NonNull final BillingResult billingResult) {
        // Wrapping the result in a BillingException lets both paths share one conversion. As a
        // result, every IapResult carries an exception, even for a success.
        return fromBillingException(new BillingException(billingResult));
    }

    /**
     * IAP SDK 모듈의 {@link IapResult} 객체로 변환합니다.
     *
     * @param e {@link BillingException} 객체.
     * @return IAP SDK 모듈의 {@link IapResult} 객체.
     */
    static IapResult fromBillingException(@NonNull final BillingException e) {
        // Both values are read from the wrapped billing result and translated by BillingResponses
        // into the SDK code and error text.
        final int responseCode = e.getResult().getResponseCode();
        final String debugMessage = e.getResult().getDebugMessage();

        return new IapResult(
                BillingResponses.toResponseCode(responseCode),
                BillingResponses.getErrorMessage(responseCode, debugMessage),
                e);
    }

}
