package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.annotation.i1_2;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.iap.mobill.AcknowledgeRequest;
import com.cynovio.android.iap.mobill.ConsumeRequest;
import com.cynovio.android.iap.mobill.OrderRequest;
import com.cynovio.android.iap.mobill.ProductDetailsQuery;
import com.cynovio.android.iap.mobill.ProductsQuery;
import com.cynovio.android.iap.mobill.PurchaseHistoryQuery;
import com.cynovio.android.iap.mobill.PurchaseQuery;
import com.cynovio.android.iap.mobill.PurchasesQuery;
import com.cynovio.android.iap.mobill.SubscriptionQuery;

import java.util.List;

import functions.Predicate;

/**
 * Purchasing service.
 *
 */
public interface StoreService {
    /**
     * Purchasing service dispose.
     */
    @i1_2
    void dispose();

    /**
     * Returns store code.
     *
     * @return Purchasing store code.
     */
    @NonNull
    String getStoreCode();

    /**
     * Returns application app key.
     *
     * @return Application app key.
     */
    @NonNull
    String getAppKey();

    /**
     * Returns application context.
     *
     * @return Application context.
     */
    @NonNull
    Context getContext();

    /**
     * Consumes the purchases.
     *
     * @param request Consuming request.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    void consume(@NonNull ConsumeRequest request) throws IapException;

    /**
     * Requests product details.
     *
     * @param query Inquiry for products.
     * @return A list of products.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<StoreProduct> getProductDetails(@NonNull ProductDetailsQuery query) throws IapException;

    /**
     * Returns the purchase information.
     *
     * @param query Inquiry for purchase.
     * @return The list of purchase information.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> getPurchases(@NonNull PurchasesQuery query) throws IapException;

    /**
     * Sets purchasing listener.
     *
     * @param listener A listener to call when purchasing.
     */
    @i1_2
    void setListener(@NonNull Listener listener);

    /**
     * Returns ongoing purchase information.
     *
     * @param query Inquiry for ongoing purchase.
     * @return An ongoing purchase information.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    IapOrder getOrder(@NonNull OrderRequest query) throws IapException;

    /**
     * Acknowledge a purchase.
     *
     * @param request Acknowledge request.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    void acknowledge(@NonNull AcknowledgeRequest request) throws IapException;

    /**
     * Fetch products all items.
     *
     * @param query Inquiry for products.
     * @return A result of the products.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> fetchProducts(@NonNull ProductsQuery query) throws IapException;

    /**
     * Gets product all items or from cache.
     *
     * @param query Inquiry for products.
     * @return A result of the products.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> getProducts(@NonNull ProductsQuery query) throws IapException;

    /**
     * Gets the matching products among all products.
     *
     * @param query     Inquiry for products.
     * @param predicate A predicate to determine the product.
     * @return A list of products.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> filterProducts(@NonNull ProductsQuery query, @NonNull Predicate<IapProduct> predicate) throws IapException;

    /**
     * Gets the matching products among fetched products.
     *
     * @param query     Inquiry for products.
     * @param predicate A predicate to determine the product.
     * @return A list of products.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapProduct> fetchAndFilterProducts(@NonNull ProductsQuery query, @NonNull Predicate<IapProduct> predicate) throws IapException;

    /**
     * Gets the product with the given product ID.
     *
     * @param query     Inquiry for products.
     * @param productId The product ID to find.
     * @return A product information found.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    IapProduct findProduct(@NonNull ProductsQuery query, @NonNull String productId) throws IapException;

    /**
     * Gets purchase information.
     *
     * @param request Inquiry for purchase.
     * @return Purchase information.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    IapPurchase getPurchase(@NonNull PurchaseQuery request) throws IapException;

    /**
     * Gets a purchase entire history.
     *
     * @param request Inquiry for purchase.
     * @return Purchase information list.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    List<IapPurchase> getPurchaseHistory(@NonNull PurchaseHistoryQuery request) throws IapException;

    /**
     * Returns user id.
     *
     * @return User id.
     */
    @NonNull
    String getUserId();

    /**
     * Returns service zone.
     *
     * @return Service zone.
     */
    @NonNull
    PushEnvironment getServiceZone();

    /**
     * Gets a subscription state information.
     *
     * @param request Inquiry for subscription.
     * @return Subscription state information.
     * @throws IapException If an error occurs.
     */
    @WorkerThread
    @NonNull
    IapPurchase getSubscription(@NonNull SubscriptionQuery request) throws IapException;

    /**
     * Returns device ID.
     *
     * @return A device ID.
     */
    @NonNull
    String getDeviceId();

    /**
     * Returns supported billing service features.
     *
     * @return An array of supported billing service features.
     */
    @NonNull
    String[] getFeatures();

    /**
     * Determines whether the specific feature is supported.
     *
     * @param feature Billing service features.
     * @return If true, this feature is supported.
     */
    boolean isFeatureSupported(@NonNull String feature);

    /**
     * A callback interface called when purchases are updated.
     *
     * @see StoreService#setListener(Listener)
     */
    interface Listener {
        /**
         * Called when purchases are updated.
         *
         * @param request Purchase result.
         */
        void onPurchasesUpdated(@NonNull IapPurchaseRequest request);
    }
}
