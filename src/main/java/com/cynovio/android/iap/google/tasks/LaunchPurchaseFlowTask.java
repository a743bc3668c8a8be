/*
 * Opens the Google Play purchase screen for one product on the given activity. call checks the
 * user id, loads the product and verifies it, reprocesses any earlier purchase of the same
 * product, and fetches its SkuDetails. It then reserves the purchase with the device's default
 * country code, the developer payload and the extras, and launches the flow with that reservation.
 * An IapException from any of these steps ends the task before the screen opens, except a
 * reprocessing failure for an "inapp" product. The task returns null, so its only outcome is
 * whether it completes or throws.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.Reservation;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;

import java.util.Map;

import app.billing.BillingUtils;
import util.LocaleUtils;

class LaunchPurchaseFlowTask extends SinglePurchaseReprocessTask<Void> {
    private static final String TAG = "LaunchPurchaseFlowTask";

    @NonNull
    private final Activity activity;
    @NonNull
    private final String productId;
    /**
     * May be null; it is logged and then handed unchanged to the reservation.
     */
    @Nullable
    private final String developerPayload;
    /**
     * May be null; it is passed to reserveProductPurchase as is.
     */
    @Nullable
    private final Map<String, String> extras;

    LaunchPurchaseFlowTask(@NonNull GoogleStoreService billingClient, @NonNull Activity activity,
                           @Nullable GoogleIapAccount account, @NonNull String productId, @Nullable String developerPayload,
                           @Nullable Map<String, String> extras) {
        super(billingClient, "LAUNCH_PURCHASE", account);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * The argument order differs from the main constructor: the AuditLogger comes second, before
     * the activity.
     */
    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull GoogleStoreService billingClient, @NonNull AuditLogger auditor,
                           @NonNull Activity activity, @Nullable GoogleIapAccount account, @NonNull String productId,
                           @Nullable String developerPayload, @Nullable Map<String, String> extras) {
        super(billingClient, "LAUNCH_PURCHASE", account, auditor);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    /**
     * The product type is converted to a store type string and compared with "inapp". Any type
     * that does not convert to "inapp" takes the else branch, so its reprocessing failure
     * propagates and call stops before a reservation is made.
     */
    @VisibleForTesting
    @WorkerThread
    void requestPurchaseByType(@NonNull IapProduct iapProduct) throws IapException {
        String productType = BillingUtils.toProductType(iapProduct.getProductType());
        if ("inapp".equals(productType)) {
            // 선행으로 검증한다.
            try {
                // A failed check is swallowed, so a consumable goes on to the order step even when
                // reprocessing its earlier purchase fails.
                reprocessMatchingPurchase(productType, iapProduct.getProductId());
            } catch (IapException e) {
                // 검증이 실패하더라도 이후의 진행을 할 수 있게 한다.
            }
        } else {
            // 구독 상품은 검증 실패 시 예외를 그대로 전달한다.
            reprocessMatchingPurchase(productType, iapProduct.getProductId());
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public Void call() throws IapException {
        IapLog.debug(TAG, "Execute the purchase flow launching task." +
                "\nproductId: " + productId +
                "\ndeveloperPayload: " + developerPayload);
        checkUserId();

        // The product must be loaded and verified first, because requestPurchaseByType reads its
        // type and id.
        IapProduct iapProduct = queryProduct(productId);
        verifyProduct(iapProduct);
        requestPurchaseByType(iapProduct);

        // Fetched after reprocessing. This one SkuDetails object is used both for the reservation
        // and for launching the flow.
        SkuDetails skuDetails = queryProductDetails(iapProduct);

        // The country comes from the device's default locale, not from the account.
        String countryCode = LocaleUtils.getDefaultCountryCode();
        Reservation reservation = reserveProductPurchase(iapProduct, skuDetails, countryCode, developerPayload, extras);

        // The launch receives both the SkuDetails and the reservation made from them, so those two
        // must describe the same product.
        launchPurchaseFlow(activity, skuDetails, reservation);
        IapLog.info(TAG, "Purchase flow launching was successful.");

        return null;
    }
}
