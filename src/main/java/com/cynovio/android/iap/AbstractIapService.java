/*
 * Implements the shared body of the IAP service on top of a MobillService. Every remote call is
 * delegated to that service, any MobillException is turned into an IapException, and the mobill
 * types are mapped to Iap types by the mapper classes. The product list is cached in memory. The
 * fetch methods always call the service and refill the cache, while the get methods read the cache
 * and fall back to a fetch only when it is empty. The filtered and single-product lookups build on
 * these two paths, and the store, version and zone getters read straight from the service or the
 * application context.
 */
package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.application.ApplicationUtils;
import java.util.function.Predicate;
import app.util.Preconditions;
import app.util.StringUtils;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.iap.mobill.ActivationInfo;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillReservation;
import com.cynovio.android.iap.mobill.MobillService;
import com.cynovio.android.iap.mobill.PaymentLog;
import com.cynovio.android.iap.mobill.ProductDetails;
import com.cynovio.android.iap.mobill.ProductPrice;
import com.cynovio.android.iap.mobill.PurchaseRecord;
import com.cynovio.android.iap.mobill.PurchaseRequest;
import com.cynovio.android.iap.mobill.PurchaseStatusRequest;
import com.cynovio.android.iap.mobill.SubscriptionQuery;
import com.cynovio.android.iap.mobill.SubscriptionStatus;
import com.cynovio.android.iap.mobill.UserLookup;
import com.cynovio.android.iap.mobill.UserQuery;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIapService implements IapService {
    /**
     * Holds the last product list loaded by fetchProducts, and is also the lock that serializes
     * cache reads and refills.
     */
    @NonNull
    private final List<IapProduct> productCache;

    @NonNull
    private final Context context;

    @NonNull
    private final MobillService service;

    protected AbstractIapService(@NonNull Context context, @NonNull MobillService service) {
        productCache = new ArrayList<>();
        // Keeps the application context rather than the one passed in, so the service does not
        // hold on to an Activity or another short-lived context.
        this.context = context.getApplicationContext();
        this.service = service;
    }

    /**
     * Checks the reservation fields in the order product id, payment sequence, access token, user
     * key, and throws the constant tied to the first one that is null or empty. Only after all
     * four pass is the Reservation built, using the caller's product type and the reservation's
     * register time and extras.
     */
    @NonNull
    public static Reservation buildPurchase(@NonNull MobillReservation reservation, @NonNull String productType) throws IapException {
        String productId = reservation.getProductId();
        String productSequence = reservation.getPaymentSeq();
        final String userKey = reservation.getUserKey();
        String accessToken = reservation.getAccessToken();

        if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_ID;
        }

        if (StringUtils.isNullOrEmpty(productSequence)) {
            throw IapExceptions.EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isNullOrEmpty(accessToken)) {
            throw IapExceptions.EMPTY_STORE_CODE;
        }

        if (StringUtils.isNullOrEmpty(userKey)) {
            throw IapExceptions.EMPTY_PRODUCT_TYPE;
        }

        return Reservation.newBuilder()
                .withProductType(productType)
                .withProductId(productId)
                .withPaymentSequence(productSequence)
                .withUserId(userKey)
                .withAccessToken(accessToken)
                .withTimestamp(reservation.getRegisterTimeMillis())
                .withExtras(reservation.getExtras())
                .build();
    }

    /**
     * Always goes to the service through fetchProducts, so it refreshes the cache as a side
     * effect. The result keeps the service order and may be empty.
     */
    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> fetchFilteredProducts(@NonNull ActivationInfo activationInfo, @NonNull Predicate<IapProduct> predicate) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapProduct> list = new ArrayList<>();
        List<IapProduct> products = fetchProducts(activationInfo);

        for (IapProduct product : products) {
            if (predicate.test(product)) {
                list.add(product);
            }
        }

        return list;
    }

    /**
     * Filters the same way as fetchFilteredProducts but over getProducts, so it reads the cache
     * whenever the cache is filled.
     */
    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> getFilteredProducts(@NonNull ActivationInfo activationInfo, @NonNull Predicate<IapProduct> predicate) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapProduct> list = new ArrayList<>();
        List<IapProduct> products = getProducts(activationInfo);

        for (IapProduct product : products) {
            if (predicate.test(product)) {
                list.add(product);
            }
        }

        return list;
    }

    @WorkerThread
    @NonNull
    @Override
    public IapProduct getProduct(@NonNull ActivationInfo activationInfo, @NonNull final String productId) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapProduct> list = getFilteredProducts(activationInfo, new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct product) {
                return productId.equals(product.getProductId());
            }
        });

        // When several products share the id, the first one in list order is returned. When none
        // matches, a not-found exception is thrown.
        if (list.isEmpty()) {
            throw IapExceptions.fromProductNotFound(productId);
        }

        return list.get(0);
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> fetchProducts(@NonNull ActivationInfo activationInfo) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapProduct> list = new ArrayList<>();

        // The remote call runs while the lock is held, so a concurrent getProducts waits for it
        // instead of seeing a half-filled cache.
        synchronized (productCache) {
            try {
                for (ProductDetails productDetails : service.getProductDetails(activationInfo)) {
                    list.add(ProductMapper.toProduct(productDetails));
                }

                // The cache is replaced only after every item has been mapped. When the service
                // throws, the old cache content stays.
                productCache.clear();
                productCache.addAll(list);
            } catch (MobillException e) {
                throw IapExceptions.fromMobillException(e);
            }
        }

        return list;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> getProducts(@NonNull ActivationInfo activationInfo) throws IapException {
        Preconditions.checkNotOnMainThread();

        synchronized (productCache) {
            // An empty cache triggers a fetch on every call, including a cache left empty because
            // the service returned no products. The nested lock in fetchProducts is reentrant, and
            // a copy is returned so that callers cannot change the cache.
            return productCache.isEmpty() ?
                    fetchProducts(activationInfo) :
                    new ArrayList<>(productCache);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public IapPurchase getPurchase(@NonNull PurchaseRequest request) throws IapException {
        Preconditions.checkNotOnMainThread();

        // As in the other remote methods, only MobillException is converted, and the mapped result
        // is returned as it is.
        try {
            return PurchaseMapper.toPurchase(
                    service.getPayment(request)
            );
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public IapPurchase getSubscription(@NonNull PurchaseRecord purchase) throws IapException {
        Preconditions.checkNotOnMainThread();

        try {
            return PurchaseMapper.toPurchase(
                    service.getPurchase(purchase)
            );
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @Override
    public void consume(@NonNull PaymentLog purchase) throws IapException {
        Preconditions.checkNotOnMainThread();

        try {
            service.setupSdk(purchase);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @Override
    public void acknowledgePurchase(@NonNull PurchaseStatusRequest purchase) throws IapException {
        Preconditions.checkNotOnMainThread();

        try {
            service.initialize(purchase);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapSubscriptionStatus> getSubscriptions(@NonNull SubscriptionQuery query) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapSubscriptionStatus> list = new ArrayList<>();

        try {
            // Each status is mapped in service order. If the service throws partway through, the
            // items mapped so far are dropped because the list is never returned.
            for (SubscriptionStatus subscriptionStatus : service.getAppList(query)) {
                list.add(SubscriptionStatusMapper.toSubscriptionStatus(subscriptionStatus));
            }
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }

        return list;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> getPurchases(@NonNull UserLookup query) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapPurchase> list = new ArrayList<>();

        try {
            // Each Purchase2 goes through the same PurchaseMapper that converts single purchases.
            for (com.cynovio.android.iap.mobill.Purchase2 p2 : service.getConsumablePurchases(query)) {
                list.add(PurchaseMapper.toPurchase(p2));
            }
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }

        return list;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> getActivePurchases(@NonNull UserQuery userQuery) throws IapException {
        Preconditions.checkNotOnMainThread();

        List<IapPurchase> list = new ArrayList<>();

        try {
            for (com.cynovio.android.iap.mobill.Purchase2 p2 : service.getActivePurchases(userQuery)) {
                list.add(PurchaseMapper.toPurchase(p2));
            }
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }

        return list;
    }

    @WorkerThread
    @NonNull
    @Override
    public Reservation purchase(@NonNull ProductPrice price) throws IapException {
        Preconditions.checkNotOnMainThread();

        MobillReservation reservation;

        try {
            reservation = service.requestPayment(price);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }

        // The reservation is validated by buildPurchase, so an incomplete reservation surfaces as
        // an IapException here rather than later.
        return buildPurchase(reservation, price.getProductType());
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public String getVersion() {
        return service.getPackageName();
    }

    @NonNull
    @Override
    public String getStoreCode() {
        return service.getStoreCode();
    }

    @NonNull
    public String getAppKey() {
        return service.getAppKey();
    }

    /**
     * Reads the same service value as getStoreCode, so both methods return the same string.
     */
    @NonNull
    @Override
    public String getStoreName() {
        return service.getStoreCode();
    }

    @NonNull
    @Override
    public String getAppVersion() {
        return ApplicationUtils.getVersionName(context);
    }

    @NonNull
    @Override
    public ServiceZone getServiceZone() {
        return service.getServiceZone();
    }

}
