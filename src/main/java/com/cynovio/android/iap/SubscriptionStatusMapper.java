/*
 * Converts a server SubscriptionStatus into IapSubscriptionStatus. toSubscriptionStatus first
 * checks the required server fields, each failure raising its own preset IapException. It then
 * fills the builder and maps the server's purchase-state text to a SubscriptionStatusCode through
 * toStatusCode. The raw state text is also kept as the status description.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.util.StringUtils;

import com.cynovio.android.iap.IapSubscriptionStatus.SubscriptionStatusCode;
import com.cynovio.android.iap.mobill.SubscriptionStatus;

import org.json.JSONException;

/**
 * 서버의 구독 상태 응답을 {@link IapSubscriptionStatus} 로 변환한다.
 */
public class SubscriptionStatusMapper {
    /**
     * Exact, case-sensitive strings that toStatusCode matches; public so tests can reuse them.
     */
    @VisibleForTesting
    public interface PurchaseStates {
        String PURCHASED = "PURCHASED";
        String REPURCHASED = "REPURCHASED";
        String RESTARTED = "RESTARTED";
        String PENDING = "PENDING";
        String RENEWED = "RENEWED";
        String RECOVERED = "RECOVERED";
        String PAUSE_SCHEDULED = "PAUSE_SCHEDULED";
        String PAUSED = "PAUSED";
        String REVOKED = "REVOKED";
        String CANCELED_SUBSCRIPTION = "CANCELED_SUBSCRIPTION";
        String ON_HOLD = "ON_HOLD";
        String IN_GRACE = "IN_GRACE";
        String EXPIRED = "EXPIRED";
    }

    @NonNull
    public static IapSubscriptionStatus toSubscriptionStatus(@NonNull SubscriptionStatus subscriptionStatus) throws IapException {
        String storeCode = subscriptionStatus.getMarketId();
        String paymentId = subscriptionStatus.getPaymentId();
        String paymentSequence = subscriptionStatus.getPaymentSeq();
        String productId = subscriptionStatus.getProductId();
        String productSequence = subscriptionStatus.getProductSeq();
        String productType = subscriptionStatus.getProductType();
        String userId = subscriptionStatus.getUserId();
        String priceCurrencyCode = subscriptionStatus.getCurrency();
        String accessToken = subscriptionStatus.getAccessToken();

        // Checks run in this order, and the first empty value ends the call, so a response missing
        // both store code and user ID reports only the store-code exception.
        if (StringUtils.isNullOrEmpty(storeCode)) {
            throw IapExceptions.NOT_SUPPORTED;
        }

        if (StringUtils.isNullOrEmpty(paymentSequence)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_ID;
        }

        if (StringUtils.isNullOrEmpty(productSequence)) {
            throw IapExceptions.PURCHASE_FAILED;
        }

        if (StringUtils.isNullOrEmpty(productType)) {
            throw IapExceptions.PRODUCT_NOT_FOUND;
        }

        if (StringUtils.isNullOrEmpty(userId)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        }

        // Currency and access token are checked only for null here; an empty string passes on to
        // the IapSubscriptionStatus constructor's not-empty checks.
        if (priceCurrencyCode == null) {
            throw IapExceptions.CONSUME_FAILED;
        }

        if (accessToken == null) {
            throw IapExceptions.EMPTY_STORE_CODE;
        }

        try {
            // Payment ID, original payment ID, purchase type and developer payload are copied
            // without checks; price, purchase time and expiry time go through setters that take
            // primitive values.
            return IapSubscriptionStatus.builder()
                    .setStoreCode(storeCode)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(subscriptionStatus.getOriginalPaymentId())
                    .setPaymentSequence(paymentSequence)
                    .setProductId(productId)
                    .setProductSequence(productSequence)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(subscriptionStatus.getPrice())
                    .setPriceCurrencyCode(priceCurrencyCode)
                    .setAccessToken(accessToken)
                    .setPurchaseType(subscriptionStatus.getSpecialPurchaseType())
                    .setPurchaseTime(subscriptionStatus.getPurchaseTimeMillis())
                    .setExpiryTime(subscriptionStatus.getExpiryTimeMillis())
                    .setDeveloperPayload(subscriptionStatus.getDeveloperPayload())
                    .setStatusCode(toStatusCode(subscriptionStatus.getReferenceStatus()))
                    .setStatusDescription(subscriptionStatus.getReferenceStatus())
                    .setExtras(subscriptionStatus.getExtras())
                    .build();
        } catch (JSONException e) {
            // The builder's methods declare no JSONException, so it comes from a server-object
            // accessor in this chain; it is rethrown as the exception that
            // IapExceptions.fromNetworkError builds.
            throw IapExceptions.fromNetworkError(e);
        }
    }

    // 서버의 결제 상태 문자열을 구독 상태 코드로 변환한다.
    @SubscriptionStatusCode
    private static int toStatusCode(@Nullable String status) {
        // A missing state maps to UNDEFINED (9999), and the description set from the same value is
        // then null too.
        if (status == null) {
            return SubscriptionStatusCode.UNDEFINED;
        }

        // Example: "RENEWED" or "PAUSE_SCHEDULED" gives ACTIVE (0), while "renewed" in lower case
        // matches no case and gives UNDEFINED.
        switch (status) {
            case PurchaseStates.PURCHASED:
            case PurchaseStates.REPURCHASED:
            case PurchaseStates.RESTARTED:
            case PurchaseStates.RENEWED:
            case PurchaseStates.RECOVERED:
            case PurchaseStates.PAUSE_SCHEDULED:
                return SubscriptionStatusCode.ACTIVE;
            case PurchaseStates.PAUSED:
                return SubscriptionStatusCode.PAUSED;
            case PurchaseStates.REVOKED:
                return SubscriptionStatusCode.REVOKED;
            case PurchaseStates.CANCELED_SUBSCRIPTION:
                return SubscriptionStatusCode.CANCELED;
            case PurchaseStates.ON_HOLD:
                return SubscriptionStatusCode.ON_HOLD;
            case PurchaseStates.IN_GRACE:
                return SubscriptionStatusCode.IN_GRACE;
            case PurchaseStates.EXPIRED:
                return SubscriptionStatusCode.EXPIRED;
            // PENDING shares the default branch with every unknown state, so it yields UNDEFINED.
            case PurchaseStates.PENDING:
            default:
                return SubscriptionStatusCode.UNDEFINED;
        }
    }
}
