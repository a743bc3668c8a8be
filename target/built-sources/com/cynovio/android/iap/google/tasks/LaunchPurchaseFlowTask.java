package com.cynovio.android.iap.google.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapOrder;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.Auditor;

import java.util.Map;

import productutil.PurchaseTypes;

/**
 * Starts a purchase for one product. It checks the product, reserves an order, then opens the
 * purchase flow on the given activity. Any step that throws stops the task before the purchase
 * flow is shown.
 */
class LaunchPurchaseFlowTask extends AccountPurchaseTask<Void> {
    private static final String TAG = "LaunchPurchaseFlowTask";

    @NonNull
    private final Activity activity;
    @NonNull
    private final String productId;
    @Nullable
    private final String developerPayload;
    @Nullable
    private final Map<String, String> extras;

    LaunchPurchaseFlowTask(@NonNull GoogleBillingClient billingClient, @NonNull Activity activity,
                           @Nullable IapAccount account, @NonNull String productId, @Nullable String developerPayload,
                           @Nullable Map<String, String> extras) {
        super(billingClient, "LAUNCH_PURCHASE", account);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    @VisibleForTesting
    LaunchPurchaseFlowTask(@NonNull GoogleBillingClient billingClient, @NonNull Auditor auditor,
                           @NonNull Activity activity, @Nullable IapAccount account, @NonNull String productId,
                           @Nullable String developerPayload, @Nullable Map<String, String> extras) {
        super(billingClient, "LAUNCH_PURCHASE", account, auditor);
        this.activity = activity;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.extras = extras;
    }

    @VisibleForTesting
    @WorkerThread
    void requestPurchaseByType(@NonNull IapProduct iapProduct) throws IapException {
        if (PurchaseTypes.isConsumable(iapProduct)) {
            // 선행으로 검증한다.
            try {
                // A failed check is swallowed, so a consumable goes on to the order step even when
                // verification fails.
                verifyProductType("inapp", iapProduct.getProductId());
            } catch (IapException e) {
                // 검증이 실패하더라도 이후의 진행을 할 수 있게 한다.
            }
        } else if (PurchaseTypes.isAutoRenewable(iapProduct) || PurchaseTypes.isNonRenewable(iapProduct)) {
            // 구독 상품은 검증 실패 시 예외를 그대로 전달한다.
            verifyProductType("subs", iapProduct.getProductId());
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public Void call() throws IapException {
        Logger.d(TAG, "Execute the purchase flow launching task." +
                "\nproductId: " + productId +
                "\ndeveloperPayload: " + developerPayload);
        // Runs first, so no product or order query is made without a user id.
        ensureUserId();

        IapProduct iapProduct = queryProduct(productId);
        validateProduct(iapProduct);
        // Runs before the details query and the reservation, so a subscription that fails its type
        // check never reserves an order.
        requestPurchaseByType(iapProduct);

        SkuDetails skuDetails = queryProductDetails(iapProduct);

        String accountId = PurchaseTypes.getAccountId(activity.getApplicationContext());
        // The order is reserved before the flow launches, so the flow always carries a reserved
        // order.
        IapOrder iapOrder = reservePurchase(iapProduct, skuDetails, accountId, developerPayload, extras);

        launchPurchaseFlow(activity, skuDetails, iapOrder);
        Logger.i(TAG, "Purchase flow launching was successful.");

        // Void result. Success is signalled only by returning without an exception.
        return null;
    }
}
