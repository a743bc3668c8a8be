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
import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.f0_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i0_2;
import com.android.billingclient.api.j0_2;
import com.android.billingclient.api.k0_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.cynovio.android.iap.Logger2;

import java.util.ArrayList;
import java.util.List;

import threading.MainThreadExecutor;

/**
 * Base class for interaction between the app and Google Play.
 * <ul>
 *     <li>You must call {@link #startSetup(SetupFinishedListener)} to begin setup.</li>
 *     <li>You must call {@link #dispose()} to close the connection when finished.</li>
 *     <li>Consume the purchased item using {@link #consumePurchase(q_2)} if desired.</li>
 * </ul>
 */
class GoogleBillingClientImpl implements BillingClient, f0_2 {

    private static final String LOG_TAG = "GoogleBillingClientImpl";

    private static final int NO_CODE = -1;

    @NonNull
    private final Context context;
    /**
     * Read on the main thread when each update is delivered, not when it is posted. A listener
     * swapped in between those two moments gets the pending update.
     */
    @Nullable
    private f0_2 purchaseListener;
    /**
     * Package-visible so LaunchFlowTask and LaunchFlowRunnable can reach it. It is null before
     * startSetup and after dispose, and every operation reports CLIENT_NOT_READY in that case
     * instead of calling through.
     */
    @Nullable
    h_2 billingClient;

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
    GoogleBillingClientImpl(@NonNull Context context, @Nullable f0_2 listener) {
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

        // Connection states reported by h_2#g().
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
    final void notifyPurchasesUpdated(@NonNull final p_2 result, @Nullable final List<Purchase> purchases) {
        // Always delivers on the main thread, whichever thread reported the result.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (purchaseListener != null) {
                    purchaseListener.B(result, purchases);
                }
            }
        });
    }

    @AnyThread
    private void runWhenConnected(@NonNull final ConnectionResultCallback callback) {
        logDebug("Start service connection.");
        // The disconnect callback is ignored here. Callers learn only the outcome of this one
        // connection attempt.
        connect(new k_2() {
            @Override
            @AnyThread
            public void b(@NonNull p_2 result) {
                callback.onConnectionResult(result);
            }

            @Override
            @AnyThread
            public void c() {

            }
        });
    }

    /**
     * Registered as the purchase listener in createBillingClient. A failure is forwarded even when
     * the list is null.
     */
    @MainThread
    @Override
    public void B(@NonNull p_2 result, @Nullable List<Purchase> purchases) {
        Logger2.debug("GoogleBillingClientImpl", "Purchase updated.");

        // A successful result without any purchase is not forwarded.
        if (BillingResults.isSuccess(result)) {
            if (purchases == null || purchases.isEmpty()) {
                return;
            }
        }

        notifyPurchasesUpdated(result, purchases);
    }

    @AnyThread
    @VisibleForTesting
    void connect(@NonNull final k_2 listener) {
        // Reported synchronously on the calling thread, before any connection attempt.
        if (billingClient == null) {
            listener.b(BillingError.CLIENT_NOT_READY);
            return;
        }

        // 0 is DISCONNECTED, 1 CONNECTING, 2 CONNECTED and 3 CLOSED, matching stateToString.
        int connectionState = billingClient.g();

        logDebug("Current connection state: " + stateToString(connectionState));

        switch (connectionState) {
            case 0:
                logDebug("Try connecting to a billing service.");
                // Start up to connect the service.
                this.billingClient.w(new k_2() {
                    @Override
                    public void b(@NonNull p_2 result) {

                        logDebug("Billing setup is finished. Response code: " + result.b());

                        if (BillingResults.isSuccess(result)) {
                            logDebug("Billing service connection succeeded.");
                        } else {
                            logDebug("Billing service connection failed.");
                        }

                        listener.b(result);
                    }

                    @Override
                    public void c() {
                        logDebug("Billing service has been disconnected.");

                        listener.c();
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
                listener.b(BillingError.OK);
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
        MainThreadExecutor.postDelayed(runnable, delay);
    }

    @MainThread
    @Override
    public void dispose() {
        logDebug("Disposing the billing client.");
        // Ends the connection and then clears the reference. Later operations report
        // CLIENT_NOT_READY until startSetup runs again.
        threading.ThreadCheck.checkMainThread();

        if (billingClient != null) {
            billingClient.e();
        }

        this.billingClient = null;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<Purchase> queryPurchases(@NonNull final String skuType) throws BillingException, InterruptedException {
        // Must not block the main thread. The connect retry and result delivery can be posted
        // there, so waiting on it would never finish.
        threading.ThreadCheck.checkWorkerThread();

        final ResultHolder<List<Purchase>> holder = new ResultHolder<>();

        queryPurchaseHistoryAsync(skuType, new e0_2() {
            @AnyThread
            @Override
            public void a(@NonNull p_2 result, @NonNull List<Purchase> purchases) {
                holder.setResult(result, purchases);
            }
        });

        List<Purchase> purchases = holder.awaitResult();

        // A null value becomes an EMPTY_RESULT error, so callers never receive null.
        if (purchases == null) {
            throw new BillingException(BillingError.EMPTY_RESULT);
        }

        return purchases;
    }

    @VisibleForTesting
    @NonNull
    h_2 createBillingClient() {
        // Registers this instance as the purchase listener, so every update passes through B's
        // filtering.
        threading.ThreadCheck.checkMainThread();

        a0_2 pendingPurchasesParams = a0_2.c()
                .b()
                .a();

        return h_2.m(context)
                .e(pendingPurchasesParams)
                .g(this)
                .a();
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
     * Sets the listener to the results from the {@link #launchBillingFlow(Activity, o_2)}.
     *
     * @param listener The listener to be set.
     */
    @Override
    public void setPurchasesUpdatedListener(@Nullable f0_2 listener) {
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
        threading.ThreadCheck.checkMainThread();

        // The client must be assigned before connecting, because connect reports CLIENT_NOT_READY
        // when it is null.
        billingClient = createBillingClient();

        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull final p_2 result) {
                // Posted so onSetupFinished always runs on the main thread, even when connect
                // answered synchronously on another thread.
                MainThreadExecutor.post(new Runnable() {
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
                                          @NonNull final e0_2 listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull p_2 result) {
                // An empty list, not null, is passed because the listener's list parameter is
                // non-null.
                if (BillingResults.isFailure(result)) {
                    listener.a(result, new ArrayList<Purchase>());
                } else {
                    // Checked again because dispose may run between the connection result and this
                    // callback.
                    if (billingClient == null) {
                        listener.a(BillingError.CLIENT_NOT_READY, new ArrayList<Purchase>());
                        return;
                    }

                    i0_2 params = i0_2.a()
                            .b(skuType)
                            .a();

                    billingClient.q(params, listener);
                }
            }
        });
    }

    /**
     * Start an in-app purchase or subscription. When the operation finishes,
     * {@link f0_2#B(p_2, List)} is called.
     *
     * @param activity a foreground activity.
     * @param params   the params object to start in-app purchases.
     */
    @AnyThread
    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull o_2 params) {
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
    public void acknowledgePurchaseAsync(@NonNull final b_2 params,
                                         @NonNull final c_2 listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull p_2 result) {
                if (BillingResults.isFailure(result)) {
                    listener.e(result);
                } else {
                    if (billingClient == null) {
                        listener.e(BillingError.CLIENT_NOT_READY);
                        return;
                    }

                    billingClient.a(params, listener);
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
    public void querySkuDetailsAsync(@NonNull final j0_2 params,
                                     @NonNull final k0_2 listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull p_2 result) {
                if (BillingResults.isFailure(result)) {
                    // Null details on failure; querySkuDetails turns a null result into
                    // EMPTY_RESULT.
                    listener.d(result, null);
                } else {
                    if (billingClient == null) {
                        listener.d(BillingError.CLIENT_NOT_READY, null);
                        return;
                    }

                    billingClient.s(params, listener);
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
    public List<SkuDetails> querySkuDetails(@NonNull j0_2 params) throws BillingException, InterruptedException {

        threading.ThreadCheck.checkWorkerThread();

        final ResultHolder<List<SkuDetails>> holder = new ResultHolder<>();

        querySkuDetailsAsync(params, new k0_2() {
            @AnyThread
            @Override
            public void d(@NonNull p_2 result, @Nullable List<SkuDetails> skuDetails) {
                holder.setResult(result, skuDetails);
            }
        });

        List<SkuDetails> details = holder.awaitResult();

        if (details == null) {
            throw new BillingException(BillingError.EMPTY_RESULT);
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
    public void acknowledgePurchase(@NonNull b_2 params)
            throws BillingException, InterruptedException {

        threading.ThreadCheck.checkWorkerThread();

        final ResultHolder<Void> holder = new ResultHolder<>();

        acknowledgePurchaseAsync(params, new c_2() {
            @AnyThread
            @Override
            public void e(@NonNull p_2 result) {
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
    public void consumePurchaseAsync(@NonNull final q_2 params,
                                     @NonNull final r_2 listener) {
        runWhenConnected(new ConnectionResultCallback() {
            @AnyThread
            @Override
            public void onConnectionResult(@NonNull p_2 result) {
                if (BillingResults.isFailure(result)) {
                    // The token from params is returned even on failure, so callers can match the
                    // result to the request.
                    listener.g(result, params.a());
                } else {
                    if (billingClient == null) {
                        listener.g(BillingError.CLIENT_NOT_READY, params.a());
                        return;
                    }

                    billingClient.b(params, listener);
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
    public void consumePurchase(@NonNull q_2 params)
            throws BillingException, InterruptedException {

        threading.ThreadCheck.checkWorkerThread();

        final ResultHolder<Void> holder = new ResultHolder<>();

        consumePurchaseAsync(params, new r_2() {
            @Override
            @AnyThread
            public void g(@NonNull p_2 result, @NonNull String purchaseToken) {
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
        void onConnectionResult(@NonNull p_2 result);
    }

}
