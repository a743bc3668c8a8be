/*
 * Maps the public IAP client API onto a GoogleStoreService. Each query builds a task from
 * GoogleTaskFactory with the current user, runs it on an IapExecutor and posts the result to the
 * caller on the main thread. Tasks run only after setResultCallback has created the work queue and
 * set connected; before that, or after dispose, runWhenReady answers at once with
 * STORE_NOT_CONNECTED. The account set by setUserId is shared state guarded by lock, and it starts
 * a login task whenever the service is connected. Purchase updates from the store service arrive
 * in onPurchasesUpdated and are processed as a task. Results for individual purchases, and
 * failures to launch a purchase flow, go to the ProductDetailsCallback given at construction.
 */
package com.cynovio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.cynovio.android.audit.SdkUsageAudit;
import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.IapClient;
import com.cynovio.android.iap.IapExecutor;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapResultFactory;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.IapTask;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.PurchaseException;
import com.cynovio.android.iap.PurchaseFlowParams;
import com.cynovio.android.iap.QueryPurchasesParams;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.tasks.GoogleTaskFactory;

import app.util.Preconditions;
import app.util.StringUtils;
import app.util.ThreadUtils;

import java.util.function.BiConsumer;

import java.util.Collections;
import java.util.List;

class GoogleIapServiceImpl extends GoogleIapService implements GoogleStoreService.PurchasesUpdatedListener {

    private static final String TAG = "GoogleIapService";

    @NonNull
    private final Context context;

    @NonNull
    private final GoogleStoreService billingClient;

    @NonNull
    private final Object lock = new Object();

    /**
     * Created in setResultCallback, then shut down and set to null in dispose; while it is null no
     * task can run.
     */
    @Nullable
    private IapExecutor workQueue;

    /**
     * Current account, guarded by lock; every task receives it, even when it is null.
     */
    @Nullable
    private GoogleIapAccount user;

    /**
     * Receives results for individual purchases; dispose sets it to null.
     */
    @Nullable
    private IapClient.ProductDetailsCallback listener;

    /**
     * Set by setResultCallback and cleared by dispose; together with workQueue it decides whether
     * runWhenReady accepts a task.
     */
    private boolean connected;

    GoogleIapServiceImpl(@NonNull Context context, @NonNull String appKey, @NonNull IapClient.ProductDetailsCallback listener, @NonNull ServiceZone serviceZone) {
        this.context = context;
        // Registers this object as the store service's listener, so purchase updates reach
        // onPurchasesUpdated.
        this.billingClient = new GoogleStoreService.Builder(context)
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setListener(this)
                .build();
        this.user = null;
        this.listener = listener;
    }

    /**
     * Ignores the outcome; it is used for login and for the setup-time consume task, where no
     * caller waits for a result.
     */
    @NonNull
    private static BiConsumer<IapResult, Void> noOpCallback() {
        return new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(IapResult iapResult, Void unused) {
            }
        };
    }

    /**
     * Runs the task on the work queue if the service is set up; otherwise reports that the store is not connected.
     *
     * @param <T>      Callback parameter type.
     * @param task     iap service task.
     * @param callback The callback to receive the task result.
     */
    private <T> void runWhenReady(@NonNull IapTask<T> task, @NonNull BiConsumer<IapResult, T> callback) {
        // When not ready, the callback runs at once on the caller's thread with a null value, and
        // the task is never queued.
        if (!connected || workQueue == null) {
            callback.accept(IapResultFactory.STORE_NOT_CONNECTED, null);
            return;
        }

        workQueue.execute(task, callback);
    }

    /**
     * Performs login process with given account.
     *
     * @param user The target account to be used for API calls.
     */
    private void login(@NonNull GoogleIapAccount user) {
        // Its outcome is ignored. Before setup, runWhenReady rejects the task, so
        // setResultCallback performs the login later.
        final IapTask<Void> task = GoogleTaskFactory
                .create(billingClient)
                .login(user);
        final BiConsumer<IapResult, Void> callback = noOpCallback();

        runWhenReady(task, callback);
    }

    private void dispatchProducts(@NonNull final List<PurchaseException> results) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, because dispose may set the listener to null after
                // the post.
                if (listener != null) {
                    listener.onResult(results);
                }
            }
        });
    }

    /**
     * GoogleStoreService purchase update listener method.
     *
     * @param result    The purchase result.
     * @param purchases The list of purchase.
     */
    @Override
    public void onPurchasesUpdated(@NonNull final IapResult result, @Nullable List<GoogleStoreService.UpdatedPurchase> purchases) {
        IapLog.verbose(TAG, "Purchases updated." +
                "\n- code: " + result.getCode() +
                "\n- message: " + result.getMessage() +
                "\n- purchases: " + purchases
        );

        // The user may be null here; the task gets the store result and the updated purchases as
        // received.
        final IapTask<List<PurchaseException>> task = GoogleTaskFactory
                .create(billingClient)
                .processPurchases(user, result, purchases);

        BiConsumer<IapResult, List<PurchaseException>> callback = new BiConsumer<IapResult, List<PurchaseException>>() {
            @Override
            public void accept(@NonNull IapResult result, @Nullable List<PurchaseException> results) {
                // Only non-empty result lists are forwarded. When the service is not ready, the
                // callback gets STORE_NOT_CONNECTED and null, so the update is dropped.
                if (results != null && !results.isEmpty()) {
                    dispatchProducts(results);
                }
            }
        };

        runWhenReady(task, callback);
    }

    /**
     * Queries the subscriptions status.
     *
     * @param activity    The activity.
     * @param forceUpdate Whether to force the update.
     * @param callback    The callback will be invoked with the query result.
     */
    @Override
    public void querySubscriptionStatus(@NonNull Activity activity, boolean forceUpdate, @NonNull final IapClient.SubscriptionStatusCallback callback) {
        IapLog.info(TAG, "Query the subscriptions status.");

        final IapTask<List<IapSubscriptionStatus>> task = GoogleTaskFactory
                .create(billingClient)
                .querySubscriptionsStatus(user, forceUpdate);

        BiConsumer<IapResult, List<IapSubscriptionStatus>> consumer = new BiConsumer<IapResult, List<IapSubscriptionStatus>>() {
            @Override
            public void accept(final IapResult callbackResult, final List<IapSubscriptionStatus> result) {
                // Also posted to the main thread when runWhenReady rejects the task synchronously.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(callbackResult, result);
                    }
                });
            }
        };
        runWhenReady(task, consumer);
    }

    /**
     * Queries the activated purchases.
     *
     * @param activity   The activity.
     * @param parameters The query parameters.
     * @param callback   The callback will be invoked with the query result.
     */
    @Override
    public void requestPurchase(@NonNull Activity activity, @NonNull QueryPurchasesParams parameters, @NonNull final IapClient.PurchaseListCallback callback) {
        IapLog.info(TAG, "Query the activated purchases.");

        final IapTask<List<IapPurchase>> task = GoogleTaskFactory
                .create(billingClient)
                .queryActivatedPurchases(user, parameters.isQueryAllStores());

        BiConsumer<IapResult, List<IapPurchase>> consumer = new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(final IapResult callbackResult, final List<IapPurchase> result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(callbackResult, result);
                    }
                });
            }
        };

        runWhenReady(task, consumer);
    }

    /**
     * Queries the consumable purchases.
     *
     * @param activity   The activity.
     * @param parameters The query parameters.
     * @param callback   The callback will be invoked with the query result.
     */
    @Override
    public void requestSubscription(@NonNull Activity activity, @NonNull final QueryPurchasesParams parameters, @NonNull final IapClient.PurchaseListCallback callback) {
        IapLog.info(TAG, "Query the consumable purchases.");

        final IapTask<List<IapPurchase>> task = GoogleTaskFactory
                .create(billingClient)
                .queryConsumablePurchases(user, parameters.isQueryAllStores());

        BiConsumer<IapResult, List<IapPurchase>> consumer = new BiConsumer<IapResult, List<IapPurchase>>() {
            @Override
            public void accept(final IapResult callbackResult, final List<IapPurchase> result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(callbackResult, result);
                    }
                });
            }
        };

        runWhenReady(task, consumer);
    }

    /**
     * Disposes the google billing service.
     */
    @Override
    @UiThread
    public void dispose() {
        IapLog.info(TAG, "Dispose the google billing service.");
        // Must run on the UI thread, like setResultCallback.
        Preconditions.checkOnMainThreadMessage("GoogleIapService#dispose() method should be called from the UI thread");

        // Clears connected and user under the lock first, so runWhenReady rejects any new work
        // before the queue is shut down.
        synchronized (lock) {
            this.connected = false;
            this.user = null;
        }

        if (workQueue != null) {
            workQueue.shutdownNow();
            workQueue = null;
        }

        // Setting the listener to null silences dispatches that were already posted.
        this.listener = null;
        this.billingClient.dispose();
    }

    /**
     * Queries the product details.
     *
     * @param activity The activity.
     * @param callback The callback will be invoked with the query result.
     */
    @Override
    public void queryPurchases(@NonNull Activity activity, @NonNull final IapClient.PurchasesCallback callback) {
        IapLog.info(TAG, "Query the product details.");

        final IapTask<Pair<List<ProductDetails>, List<IapProduct>>> task = GoogleTaskFactory
                .create(billingClient)
                .queryProductsDetails(user);

        BiConsumer<IapResult, Pair<List<ProductDetails>, List<IapProduct>>> consumer = new BiConsumer<IapResult, Pair<List<ProductDetails>, List<IapProduct>>>() {
            @Override
            public void accept(@NonNull final IapResult result, @Nullable final Pair<List<ProductDetails>, List<IapProduct>> results) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        List<ProductDetails> itemList = null;
                        List<IapProduct> subscriptionList = null;

                        // A null pair passes null for both lists to the callback.
                        if (results != null) {
                            itemList = results.first;
                            subscriptionList = results.second;
                        }

                        callback.onResult(result, itemList, subscriptionList);
                    }
                });
            }
        };

        runWhenReady(task, consumer);
    }

    /**
     * Queries the consumable purchases of this store.
     *
     * @param activity The activity.
     * @param callback The callback will be invoked with the query result.
     */
    @Override
    public void queryPurchaseList(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback) {
        // Same path as requestSubscription, restricted to this store.
        requestSubscription(activity, new QueryPurchasesParams.QueryPurchasesParamsBuilder().withQueryAllStores(false).build(), callback);
    }

    /**
     * Queries the activated purchases of all stores.
     *
     * @param activity The activity.
     * @param callback The callback will be invoked with the query result.
     */
    @Override
    public void queryPurchaseHistory(@NonNull Activity activity, @NonNull IapClient.PurchaseListCallback callback) {
        IapLog.info(TAG, "Query the activated purchases.");
        // Same path as requestPurchase, across all stores.
        this.requestPurchase(activity, new QueryPurchasesParams.QueryPurchasesParamsBuilder().withQueryAllStores(true).build(), callback);
    }

    /**
     * GoogleStoreService get current logged in user method.
     */
    @Override
    @Nullable
    public String getUserId() {
        synchronized (lock) {
            // Returns null before any user is set, after a failed parse and after dispose.
            return (user != null) ? user.getAccountId() : null;
        }
    }

    /**
     * Starts up store connection process.
     */
    @Override
    @UiThread
    public void setResultCallback(@NonNull final IapClient.ResultCallback callback) {
        IapLog.verbose(TAG, "Start setup the google billing service." +
                "\n- appKey: " + billingClient.getAppKey() +
                "\n- serviceZone: " + billingClient.getServiceZone()
        );

        Preconditions.checkOnMainThreadMessage("GoogleIapService#startSetup() method should be called from the UI thread");

        // This consume task is delivered directly, before the work queue exists and without the
        // connected check; its outcome is ignored here.
        GoogleTaskFactory.create(billingClient)
                .consumePurchase(user, callback)
                .deliverResult(noOpCallback());

        // From this point runWhenReady accepts tasks.
        workQueue = new IapExecutor();

        // Sets connected and checks the user in one locked block, so a user set before setup is
        // logged in here exactly once.
        synchronized (lock) {
            connected = true;
            if (user != null) {
                login(user);
            }
        }

        // Records the use of this SDK module.
        SdkUsageAudit.logFunction(context, "iap-google");
    }

    /**
     * GoogleStoreService purchase flow launcher method.
     *
     * @param activity The activity will be used to start purchase activity.
     * @param params   The purchase flow parameter object.
     */
    @Override
    public void requestProductDetails(@NonNull Activity activity, @NonNull PurchaseFlowParams params) {
        IapLog.verbose(TAG, "Launch the purchase flow: " + params);

        // Only a failed launch is reported, as a single PurchaseException to the listener;
        // purchases themselves arrive later through onPurchasesUpdated.
        final IapTask<Void> task = GoogleTaskFactory.create(billingClient)
                .launchPurchaseFlow(activity, user, params);
        final BiConsumer<IapResult, Void> consumer = new BiConsumer<IapResult, Void>() {
            @Override
            public void accept(final IapResult result, final Void v) {
                if (result.isFailure()) {
                    final PurchaseException purchaseException = new PurchaseException(result);
                    dispatchProducts(Collections.singletonList(purchaseException));
                }
            }
        };

        runWhenReady(task, consumer);
    }

    /**
     * GoogleStoreService set current logged in user method.
     */
    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (lock) {
            IapLog.verbose(TAG, "Set the user id: " + userId);

            final String oldUserId = (user != null) ? user.getAccountId() : null;
            // TextUtils.equals treats two nulls as equal, so repeating the same id does nothing;
            // for example, "u1" followed by "u1", or null followed by null, starts no new login.
            if (TextUtils.equals(oldUserId, userId)) {
                return;
            }

            // Cleared first, so a null or empty id, or a failed parse, leaves no user.
            user = null;
            if (!StringUtils.isNullOrEmpty(userId)) {
                try {
                    user = GoogleIapAccount.fromAccountId(userId);
                } catch (IapException e) {
                    // The user is still null when the parse failure is logged.
                    AuditLogger.create(billingClient).logError("LOGIN", "LOGIN", StringUtils.nullToEmpty(e.getMessage()), user, e);
                }
            }

            // Logs in only when connected; otherwise setResultCallback logs in this user later.
            if (connected && user != null) {
                login(user);
            }
        }
    }
}
