/*
 * Builds the task objects that carry out the store operations, all bound to the one
 * GoogleStoreService given to create. Each public method only constructs a new task from that
 * service, the optional account and its own arguments, and returns it as an IapTask without
 * running it. The caller decides when and where each task executes, so the factory itself holds no
 * state beyond the shared service.
 */
package com.cynovio.android.iap.google.tasks;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.PurchaseException;
import com.cynovio.android.iap.PurchaseFlowParams;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.GoogleStoreService.UpdatedPurchase;

import java.util.List;

public class GoogleTaskFactory {
    /**
     * Passed unchanged into every task this factory builds, so all of them talk to the same store
     * service instance.
     */
    @NonNull
    private final GoogleStoreService client;

    /**
     * Private, so instances come only from create.
     */
    private GoogleTaskFactory(@NonNull GoogleStoreService client) {
        this.client = client;
    }

    public static GoogleTaskFactory create(@NonNull GoogleStoreService client) {
        return new GoogleTaskFactory(client);
    }

    @NonNull
    public IapTask<Void> launchPurchaseFlow(@NonNull Activity activity,
                                            @Nullable GoogleIapAccount account,
                                            @NonNull PurchaseFlowParams flowParams) {
        // The params object is unpacked here: only its product id, developer payload and extras
        // reach the task, and the task never sees flowParams itself.
        return new LaunchPurchaseFlowTask(client, activity, account, flowParams.getProductId(), flowParams.getDeveloperPayload(),
                flowParams.getExtras());
    }

    @NonNull
    public IapTask<Void> login(@Nullable GoogleIapAccount account) {
        return new LoginTask(client, account);
    }

    @NonNull
    public IapTask<List<PurchaseException>> processPurchases(@Nullable GoogleIapAccount account,
                                                             @NonNull IapResult purchaseResult,
                                                             @Nullable List<UpdatedPurchase> updatedPurchases) {
        // The purchase result and the update list, which may be null, are handed to the task as
        // given; the result lists one PurchaseException per purchase that failed, going by its
        // type.
        return new PurchasesUpdateTask(client, account, purchaseResult, updatedPurchases);
    }

    @NonNull
    public IapTask<Void> consumePurchase(@Nullable GoogleIapAccount account,
                                         @NonNull IapClient.ResultCallback consumePurchaseListener) {
        return new SetupTask(client, account, consumePurchaseListener);
    }

    @NonNull
    public IapTask<List<IapPurchase>> queryActivatedPurchases(@Nullable GoogleIapAccount account, boolean includeHistory) {
        // includeHistory is stored on the task and forwarded to the activated-purchase query each
        // time that query runs.
        return new QueryActivatedPurchasesTask(client, account, includeHistory);
    }

    @NonNull
    public IapTask<Pair<List<ProductDetails>, List<IapProduct>>> queryProductsDetails(@Nullable GoogleIapAccount account) {
        // The task yields a pair: the store's ProductDetails list first, then the matching
        // IapProduct list.
        return new QueryProductsDetailsTask(client, account);
    }

    @NonNull
    public IapTask<List<IapPurchase>> queryConsumablePurchases(@Nullable GoogleIapAccount account, boolean includeHistory) {
        return new QueryConsumablePurchasesTask(client, account, includeHistory);
    }

    @NonNull
    public IapTask<List<IapSubscriptionStatus>> querySubscriptionsStatus(@Nullable GoogleIapAccount account, boolean includeHistory) {
        // Unlike the two purchase queries, this task does no reprocessing before querying.
        return new QuerySubscriptionsStatusTask(client, account, includeHistory);
    }
}
