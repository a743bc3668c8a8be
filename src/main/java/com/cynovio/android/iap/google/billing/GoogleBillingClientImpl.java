package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.cynovio.android.iap.IapLog;

import java.util.ArrayList;
import java.util.List;

import app.util.Preconditions;
import app.util.ThreadUtils;

/**
 * Base class for interaction between the app and Google Play.
 * <ul>
 *     <li>You must call {@link #startSetup(SetupFinishedListener)} to begin setup.</li>
 *     <li>You must call {@link #dispose()} to close the connection when finished.</li>
 *     <li>Consume the purchased item using {@link #consumePurchase(ConsumeParams)} if desired.</li>
 * </ul>
 */
class GoogleBillingClientImpl implements BillingClient, PurchasesUpdatedListener {

    private static final String LOG_TAG = "GoogleBillingClientImpl";

    private static final int NO_CODE = -1;

    @NonNull
    private final Context context;
    /**
     * Read on the main thread when each update is delivered, not when it is posted. A listener
     * swapped in between those two moments gets the pending update.
     */
    @Nullable
    private PurchasesUpdatedListener purchaseListener;
    /**
     * Package-visible so LaunchFlowTask and LaunchFlowRunnable can reach it. It is null before
     * startSetup and after dispose, and every operation reports CLIENT_NOT_READY in that case
     * instead of calling through.
     */
    @Nullable
    com.android.billingclient.api.BillingClient billingClient;

    /**
     * Creates the instance.
     *
     * @param context the context.
     */
    GoogleBillingClientImpl(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Creates the instance.
     *
     * @param context the context.
     * @param listener    the purchase result listener.
     */
    GoogleBillingClientImpl(@NonNull Context context, @Nullable PurchasesUpdatedListener listener) {
        // Only the application context is kept, so a long-lived client does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.purchaseListener = listener;
    }

    /**
     * This is a no-op, but its arguments are still evaluated. In connect that means stateToString
     * runs, and it throws on an unknown state.
     */
    private static void logDebug(@NonNull String message) {
        // Debug logging is disabled.
    }

    /**
     * Accepts only the values 0 to 3. Any other value throws before connect reaches its own
     * switch.
     */
    @NonNull
    private String stateToString(int connectionState) {
        String name;

        // Connection states reported by com.android.billingclient.api.BillingClient#g().
        switch (connectionState) {
            case 0:
                name = "DISCONNECTED";
                break;
            case 2:
                name = "CONNECTED";
                break;
            case 3:
                name = "CLOSED";
                break;
            case 1:
                name = "CONNECTING";
                break;
            default:
                throw new IllegalStateException("Invalid connection state.");
        }

        return name;
    }

    @AnyThread
    final void notifyPurchasesUpdated(@NonNull final BillingResult result, @Nullable final List<Purchase> purchases) {
        // Always delivers on the main thread, whichever thread reported the result.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }

    @AnyThread
    private void runWhenConnected(@NonNull final ConnectionResultCallback callback) {
        logDebug("Start service connection.");
        // The disconnect callback is ignored here. Callers learn only the outcome of this one
        // connection attempt.
        connect(new BillingClientStateListener() {
            @Override
            @AnyThread
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                callback.onConnectionResult(result);
            }

            @Override
            @AnyThread
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Registered as the purchase listener in createBillingClient. A failure is forwarded even when
     * the list is null.
     */
    @MainThread
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        IapLog.debug("GoogleBillingClientImpl", "Purchase updated.");

        // A successful result without any purchase is not forwarded.
        if (BillingResultHelper.isSuccess(result)) {
            if (purchases == null || purchases.isEmpty()) {
                return;
            }
        }

        notifyPurchasesUpdated(result, purchases);
    }

    @AnyThread
    @VisibleForTesting
    void connect(@NonNull final BillingClientStateListener listener) {
        // Reported synchronously on the calling thread, before any connection attempt.
        if (billingClient == null) {
            listener.onBillingSetupFinished(BillingResultConstants.CLIENT_NULL);
            return;
        }

        // 0 is DISCONNECTED, 1 CONNECTING, 2 CONNECTED and 3 CLOSED, matching stateToString.
        int connectionState = billingClient.getConnectionState();

        logDebug("Current connection state: " + stateToString(connectionState));

        switch (connectionState) {
            case 0:
                logDebug("Try connecting to a billing service.");
                // Start up to connect the service.
                this.billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(@NonNull BillingResult result) {

                        logDebug("Billing setup is finished. Response code: " + result.getResponseCode());

                        if (BillingResultHelper.isSuccess(result)) {
                            logDebug("Billing service connection succeeded.");
                        } else {
                            logDebug("Billing service connection failed.");
                        }

                        listener.onBillingSetupFinished(result);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        logDebug("Billing service has been disconnected.");

                        listener.onBillingServiceDisconnected();
                    }
                });
                break;
            case 1:
                logDebug("Billing service is connecting.");

                // Polls again every 10 ms on the main thread until the state leaves CONNECTING,
                // with no retry limit. If dispose runs in the meantime, the next poll reports
                // CLIENT_NOT_READY.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connect(listener);
                    }
                }, 10);
                break;
            case 2:
                logDebug("Billing service is already connected.");
                // When you have a connected connection, you just respond to success of connection.
                listener.onBillingSetupFinished(BillingResultConstants.SUCCESS);
                break;
            // State 3 (CLOSED) arrives here and throws. A closed client is never reconnected.
            default:
                throw new IllegalStateException("Invalid connection state.");
        }
    }

    /**
     * Overridable so tests can control the retry delay.
     */
    @VisibleForTesting
    void postDelayed(@NonNull Runnable runnable, long delay) {
        ThreadUtils.runOnMainThreadDelayed(runnable, delay);
    }

    @MainThread
    @Override
    public void dispose() {
        logDebug("Disposing the billing client.");
        // Ends the connection and then clears the reference. Later operations report
        // CLIENT_NOT_READY until startSetup runs again.
        Preconditions.checkOnMainThread();

        if (billingClient != null) {
            billingClient.endConnection();
        }

        this.billingClient = null;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchases(@NonNull final String skuType) throws BillingException, InterruptedException {
        // Must not block the main thread. The connect retry and result delivery can be posted
        // there, so waiting on it would never finish.
        Preconditions.checkNotOnMainThread();

        final BillingResultHolder<List<Purchase>> holder = new BillingResultHolder<>();

        queryPurchaseHistoryAsync(skuType, new PurchasesResponseListener() {
            @AnyThread
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                holder.setResult(result, purchases);
            }
        });

        List<Purchase> purchases = holder.awaitResult();

        // A null value becomes an EMPTY_RESULT error, so callers never receive null.
        if (purchases == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }

        return purchases;
    }

    @VisibleForTesting
    @NonNull
    com.android.billingclient.api.BillingClient createBillingClient() {
        // Registers this instance as the purchase listener, so every update passes through B's
        // filtering.
        Preconditions.checkOnMainThread();

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();

        return com.android.billingclient.api.BillingClient.newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();
    }

    /**
     * Return the version of this in-app helper module library.
     *
     * @return The version of the library in string.
     */
    @NonNull
    @Override
    public String getVersion() {
        return "7.1.1";
    }

    /**
     * Sets the listener to the results from the {@link #launchBillingFlow(Activity, BillingFlowParams)}.
     *
     * @param listener The listener to be set.
     */
    @Override
    public void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener) {
        this.purchaseListener = listener;
    }

    /**
     * Start the setup process.
     * <p>
     * Setup includes the following tasks.
     * <ol>
     *     <li>connects the store service.</li>
     *     <li>sends the response from the store to {@link SetupFinishedListener}.</li>
     * </ol>
     * </p>
     *
     * @param listener notify when setup is finished.
     */
    @MainThread
    @Override
    public void startSetup(@NonNull final SetupFinishedListener listener) {
        logDebug("Starting setup.");
        Preconditions.checkOnMainThread();

        // The client must be assigned before connecting, because connect reports CLIENT_NOT_READY
        // when it is null.
        billingClient = createBillingClient();

        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull final BillingResult result) {
                // Posted so onSetupFinished always runs on the main thread, even when connect
                // answered synchronously on another thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSetupFinished(result);
                    }
                });
            }
        });
    }

    /**
     * Returns purchases in asynchronous mode. When the operation finishes,
     * the listener will be invoked with the result obtained from Google's response.
     *
     * @param skuType  the type of the purchases to query.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    @Override
    public void queryPurchaseHistoryAsync(@NonNull final String skuType,
                                          @NonNull final PurchasesResponseListener listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull BillingResult result) {
                // An empty list, not null, is passed because the listener's list parameter is
                // non-null.
                if (BillingResultHelper.isFailure(result)) {
                    listener.onQueryPurchasesResponse(result, new ArrayList<Purchase>());
                } else {
                    // Checked again because dispose may run between the connection result and this
                    // callback.
                    if (billingClient == null) {
                        listener.onQueryPurchasesResponse(BillingResultConstants.CLIENT_NULL, new ArrayList<Purchase>());
                        return;
                    }

                    QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                            .setProductType(skuType)
                            .build();

                    billingClient.queryPurchasesAsync(params, listener);
                }
            }
        });
    }

    /**
     * Start an in-app purchase or subscription. When the operation finishes,
     * {@link PurchasesUpdatedListener#B(BillingResult, List)} is called.
     *
     * @param activity a foreground activity.
     * @param params   the params object to start in-app purchases.
     */
    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        runWhenConnected(new LaunchFlowTask(this, activity, params));
    }

    /**
     * Notify that the user owns the purchase,
     * and then the user will be granted this item permanently.
     *
     * @param params   the params object to notify that the user owns the item.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    @Override
    public void acknowledgePurchaseAsync(@NonNull final AcknowledgePurchaseParams params,
                                         @NonNull final AcknowledgePurchaseResponseListener listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull BillingResult result) {
                if (BillingResultHelper.isFailure(result)) {
                    listener.onAcknowledgePurchaseResponse(result);
                } else {
                    if (billingClient == null) {
                        listener.onAcknowledgePurchaseResponse(BillingResultConstants.CLIENT_NULL);
                        return;
                    }

                    billingClient.acknowledgePurchase(params, listener);
                }
            }
        });
    }

    /**
     * Returns the details for the list of SKUs. When the operation finishes,
     * the listener will be invoked with the details list obtained from Google's response.
     *
     * @param params   the params object containing at least <code>skuType</code> and
     *                 <code>skuList</code>.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    @Override
    public void querySkuDetailsAsync(@NonNull final SkuDetailsParams params,
                                     @NonNull final SkuDetailsResponseListener listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull BillingResult result) {
                if (BillingResultHelper.isFailure(result)) {
                    // Null details on failure; querySkuDetails turns a null result into
                    // EMPTY_RESULT.
                    listener.onSkuDetailsResponse(result, null);
                } else {
                    if (billingClient == null) {
                        listener.onSkuDetailsResponse(BillingResultConstants.CLIENT_NULL, null);
                        return;
                    }

                    billingClient.querySkuDetailsAsync(params, listener);
                }
            }
        });
    }

    /**
     * Returns details for the list of SKUs. Note that this call blocks the caller's thread.
     *
     * @param params the params object containing at least <code>skuType</code> and
     *               <code>skuList</code>.
     * @return the list containing {@link SkuDetails} objects, each of which corresponds to the
     * respective SKU in the <code>itemList</code>.
     * @throws BillingException   if an error occurs about querying SKU details.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params) throws BillingException, InterruptedException {

        Preconditions.checkNotOnMainThread();

        final BillingResultHolder<List<SkuDetails>> holder = new BillingResultHolder<>();

        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @AnyThread
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> skuDetails) {
                holder.setResult(result, skuDetails);
            }
        });

        List<SkuDetails> details = holder.awaitResult();

        if (details == null) {
            throw new BillingException(BillingResultConstants.NO_DATA);
        }

        return details;
    }

    /**
     * Synchronously notifies that the user owns the purchase.
     *
     * @param params the params object to notify that the user owns the item.
     * @throws BillingException   if an error occurs while requesting acknowledging the purchase.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException {

        Preconditions.checkNotOnMainThread();

        final BillingResultHolder<Void> holder = new BillingResultHolder<>();

        acknowledgePurchaseAsync(params, new AcknowledgePurchaseResponseListener() {
            @AnyThread
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                // There is no value for Void; only the result status matters.
                holder.setResult(result, null);
            }
        });

        holder.awaitResult();
    }

    /**
     * Notify that the user consumed the purchase,
     * then the user can buy this item again.
     *
     * @param params   the params object to notify that the user consumed the item.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    @Override
    public void consumePurchaseAsync(@NonNull final ConsumeParams params,
                                     @NonNull final ConsumeResponseListener listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull BillingResult result) {
                if (BillingResultHelper.isFailure(result)) {
                    // The token from params is returned even on failure, so callers can match the
                    // result to the request.
                    listener.onConsumeResponse(result, params.getPurchaseToken());
                } else {
                    if (billingClient == null) {
                        listener.onConsumeResponse(BillingResultConstants.CLIENT_NULL, params.getPurchaseToken());
                        return;
                    }

                    billingClient.consumeAsync(params, listener);
                }
            }
        });
    }

    /**
     * Synchronously notifies that the user consumed the purchase.
     *
     * @param params the params object to notify that the user consumed the item.
     * @throws BillingException   if an error occurs while requesting consuming the purchase.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    @Override
    public void consumePurchase(@NonNull ConsumeParams params)
            throws BillingException, InterruptedException {

        Preconditions.checkNotOnMainThread();

        final BillingResultHolder<Void> holder = new BillingResultHolder<>();

        consumePurchaseAsync(params, new ConsumeResponseListener() {
            @Override
            @AnyThread
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                holder.setResult(result, null);
            }
        });

        holder.awaitResult();
    }

    /**
     * Receives the result of a single connection attempt made by runWhenConnected.
     */
    interface ConnectionResultCallback {
        /**
         * Called to notify that connection result to the server.
         *
         * @param result the result.
         */
        void onConnectionResult(@NonNull BillingResult result);
    }

}
