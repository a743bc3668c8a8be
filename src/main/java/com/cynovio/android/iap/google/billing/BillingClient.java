package com.cynovio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import java.util.List;

/**
 * Base class for interaction between the app and Google Play.
 * <ul>
 *     <li>You must call {@link #startSetup(SetupFinishedListener)} to begin setup.</li>
 *     <li>You must call {@link #dispose()} to close the connection when finished.</li>
 *     <li>Consume the purchased item using {@link #consumePurchase(ConsumeParams)} if desired.</li>
 * </ul>
 */
public interface BillingClient {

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
    void startSetup(@NonNull SetupFinishedListener listener);

    /**
     * Dispose of object, releasing all resources.
     */
    @MainThread
    void dispose();

    /**
     * Return the version of this in-app helper module library.
     *
     * @return The version of the library in string.
     */
    String getVersion();

    /**
     * Sets the listener to the results from the {@link #launchBillingFlow(Activity, BillingFlowParams)}.
     *
     * @param listener The listener to be set.
     */
    void setPurchasesUpdatedListener(@Nullable PurchasesUpdatedListener listener);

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
    List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params)
            throws BillingException, InterruptedException;

    /**
     * Returns the details for the list of SKUs. When the operation finishes,
     * the listener will be invoked with the details list obtained from Google's response.
     *
     * @param params   the params object containing at least <code>skuType</code> and
     *                 <code>skuList</code>.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
                              @NonNull SkuDetailsResponseListener listener);

    /**
     * Returns previous purchases in synchronous mode.
     *
     * @param skuType the type of the purchases to query.
     * @return the purchases that were previously bought.
     * @throws BillingException   if an error occurs while requesting previous purchases of the
     *                              user.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    @NonNull
    List<Purchase> queryPurchases(@NonNull String skuType)
            throws BillingException, InterruptedException;

    /**
     * Returns purchases in asynchronous mode. When the operation finishes,
     * the listener will be invoked with the result obtained from Google's response.
     *
     * @param skuType  the type of the purchases to query.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    void queryPurchaseHistoryAsync(@NonNull String skuType,
                                   @NonNull PurchasesResponseListener listener);

    /**
     * Start an in-app purchase or subscription. When the operation finishes,
     * {@link PurchasesUpdatedListener#B(BillingResult, List)} is called.
     *
     * @param activity a foreground activity.
     * @param params   the params object to start in-app purchases.
     */
    @AnyThread
    void launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    /**
     * Notify that the user owns the purchase,
     * and then the user will be granted this item permanently.
     *
     * @param params   the params object to notify that the user owns the item.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    void acknowledgePurchaseAsync(@NonNull AcknowledgePurchaseParams params,
                                  @NonNull AcknowledgePurchaseResponseListener listener);

    /**
     * Synchronously notifies that the user owns the purchase.
     *
     * @param params the params object to notify that the user owns the item.
     * @throws BillingException   if an error occurs while requesting acknowledging the purchase.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException;

    /**
     * Notify that the user consumed the purchase,
     * then the user can buy this item again.
     *
     * @param params   the params object to notify that the user consumed the item.
     * @param listener the listener to get the operation result.
     */
    @AnyThread
    void consumePurchaseAsync(@NonNull ConsumeParams params,
                              @NonNull ConsumeResponseListener listener);

    /**
     * Synchronously notifies that the user consumed the purchase.
     *
     * @param params the params object to notify that the user consumed the item.
     * @throws BillingException   if an error occurs while requesting consuming the purchase.
     * @throws InterruptedException if the thread or the service is interrupted.
     */
    @WorkerThread
    void consumePurchase(@NonNull ConsumeParams params)
            throws BillingException, InterruptedException;

    /**
     * Listener for setup response from the app store.
     *
     * @see BillingClient
     * @see BillingClient#startSetup(SetupFinishedListener)
     */
    interface SetupFinishedListener {

        /**
         * Handle the response from the store about the setup.
         *
         * @param result the result of the setup.
         */
        void onSetupFinished(@NonNull BillingResult result);
    }

    /**
     * Constructs an instance of {@link BillingClient}. You can get the actual {@link BillingClient}
     * instance by {@link #build()}.
     */
    final class Builder {
        /**
         * Kept as given; the client built from it stores only the application context, so passing
         * an Activity here does not keep that Activity alive.
         */
        @NonNull
        private final Context context;

        /**
         * Optional. When it is null, purchase updates are dropped until a listener is set with
         * setPurchasesUpdatedListener.
         */
        @Nullable
        private PurchasesUpdatedListener listener;

        /**
         * Creates a {@code Builder} to create {@link BillingClient}.
         *
         * @param context the context.
         */
        public Builder(@NonNull Context context) {
            // No check is made here; a null context fails only later, when build() runs.
            this.context = context;
        }

        /**
         * Sets a purchase result listener.
         *
         * @param listener the purchase result listener.
         * @return the {@link Builder} instance.
         */
        public Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            // Replaces any listener set earlier. Passing null clears it.
            this.listener = listener;
            // Returns the same builder so calls can be chained.
            return this;
        }

        /**
         * Creates the {@link BillingClient}.
         *
         * @return the {@link BillingClient} instance.
         */
        public BillingClient build() {
            // Every call creates a new, unconnected client that shares this builder's context and
            // listener. Each instance needs its own startSetup before use and its own dispose when
            // finished.
            return new GoogleBillingClientImpl(this.context, listener);
        }
    }
}
