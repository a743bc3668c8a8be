package com.cynovio.android.iap;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 * A store service, as {@link IapServices#newService(IapConfiguration)} creates it. The callbacks
 * are those of {@link IapClient}.
 */
public interface IapServiceBase {

    @UiThread
    void dispose();

    void setUserId(@Nullable String userId);

    @Nullable
    String getUserId();

    @UiThread
    void setResultCallback(@NonNull IapClient.ResultCallback callback);

    void querySubscriptionStatus(@NonNull Activity activity, boolean forceUpdate, @NonNull IapClient.SubscriptionStatusCallback callback);

    /** Queries the products with their store details. */
    void queryPurchases(@NonNull Activity activity, @NonNull IapClient.PurchasesCallback callback);

    /** Queries the activated purchases. */
    void requestPurchase(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull IapClient.PurchaseListCallback callback);

    /** Queries the consumable purchases. */
    void requestSubscription(@NonNull Activity activity, @NonNull QueryPurchasesParams params, @NonNull IapClient.PurchaseListCallback callback);

    void queryPurchaseList(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback);

    void queryPurchaseHistory(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback);

    /** Launches the purchase flow; its outcome reaches the {@link PurchasesUpdatedListener}. */
    void requestProductDetails(@NonNull Activity activity, @NonNull PurchaseFlowParams params);

    interface PurchasesUpdatedListener extends IapClient.ProductDetailsCallback {
    }
}
