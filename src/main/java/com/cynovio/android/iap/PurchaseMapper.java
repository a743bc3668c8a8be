/*
 * Turns a billing-backend purchase record into the public IapPurchase. Required fields are checked
 * first, and each failure raises its own shared IapExceptions constant. Every field is then copied
 * into the IapPurchase builder, including the optional IDs, times, payload and extras.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import app.util.StringUtils;

import org.json.JSONException;

/**
 * Mobill 의 Purchase 클래스를 Iap Purchase 클래스로 매핑을 도와주는 클래스 입니다.
 */
public class PurchaseMapper {
    /**
     * Converts the Mobill purchase into the public IapPurchase. storeCode comes from getMarketId and
     * purchaseType from getSpecialPurchaseType. paymentId may be null.
     */
    @NonNull
    public static IapPurchase toPurchase(@NonNull com.cynovio.android.iap.mobill.Purchase2 purchase) throws IapException {
        // Required values are read once into locals, so the checks below and the builder use the
        // same values.
        final String storeCode = purchase.getMarketId();
        final String paymentId = purchase.getPaymentId();
        final String paymentSequence = purchase.getPaymentSeq();
        final String productId = purchase.getProductId();
        final String productSequence = purchase.getProductSeq();
        final String productType = purchase.getProductType();
        final String userId = purchase.getUserId();
        final String priceCurrencyCode = purchase.getCurrency();
        final String accessToken = purchase.getAccessToken();

        // The else-if chain stops at the first failing field in this order, so a record lacking
        // both store code and user ID reports only NOT_SUPPORTED.
        if (StringUtils.isNullOrEmpty(storeCode)) {
            throw IapExceptions.NOT_SUPPORTED;
        } else if (StringUtils.isNullOrEmpty(paymentSequence)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        } else if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_ID;
        } else if (StringUtils.isNullOrEmpty(productSequence)) {
            throw IapExceptions.PURCHASE_FAILED;
        } else if (StringUtils.isNullOrEmpty(productType)) {
            throw IapExceptions.PRODUCT_NOT_FOUND;
        } else if (StringUtils.isNullOrEmpty(userId)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        }else if (priceCurrencyCode == null) {
            throw IapExceptions.CONSUME_FAILED;
        }else if (accessToken == null) {
            throw IapExceptions.EMPTY_STORE_CODE;
        }

        // Some record getters in this chain throw JSONException; it is converted through
        // fromNetworkError so callers see only IapException.
        try {
            return IapPurchase.newBuilder()
                    .withStoreCode(storeCode)
                    .withPaymentId(paymentId)
                    .withOriginalPaymentId(purchase.getOriginalPaymentId())
                    .withLinkedPaymentId(purchase.getLinkedPaymentId())
                    .withPaymentSequence(paymentSequence)
                    .withProductId(productId)
                    .withProductSequence(productSequence)
                    .withProductType(productType)
                    .withUserId(userId)
                    .withPrice(purchase.getPrice())
                    .withPriceCurrencyCode(priceCurrencyCode)
                    .withAccessToken(accessToken)
                    .withPurchaseType(purchase.getSpecialPurchaseType())
                    .withPurchaseTime(purchase.getPurchaseTimeMillis())
                    .withExpiryTime(purchase.getExpiryTimeMillis())
                    .withDeveloperPayload(purchase.getDeveloperPayload())
                    .withExtras(purchase.getExtraFields())
                    .build();
        } catch (JSONException e) {
            throw IapExceptions.fromNetworkError(e);
        }
    }
}
