package com.cynovio.android.iap;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.PushEnvironment;
import com.cynovio.android.iap.mobill.AcknowledgeRequest;
import com.cynovio.android.iap.mobill.ConsumeRequest;
import com.cynovio.android.iap.mobill.MobillClient;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillOrder;
import com.cynovio.android.iap.mobill.MobillProduct;
import com.cynovio.android.iap.mobill.MobillPurchase;
import com.cynovio.android.iap.mobill.MobillStoreProduct;
import com.cynovio.android.iap.mobill.OrderRequest;
import com.cynovio.android.iap.mobill.ProductDetailsQuery;
import com.cynovio.android.iap.mobill.ProductsQuery;
import com.cynovio.android.iap.mobill.PurchaseHistoryQuery;
import com.cynovio.android.iap.mobill.PurchaseQuery;
import com.cynovio.android.iap.mobill.PurchasesQuery;
import com.cynovio.android.iap.mobill.SubscriptionQuery;

import java.util.ArrayList;
import java.util.List;

import device.DeviceInfo;
import functions.Predicate;
import util.StringUtils;
import util.Validate;

public abstract class BaseStoreService implements StoreService {
    @NonNull
    private final List<IapProduct> productCache = new ArrayList<>();

    @NonNull
    private final Context context;

    @NonNull
    private final MobillClient delegate;

    protected BaseStoreService(@NonNull Context context, @NonNull MobillClient delegate) {
        this.context = context.getApplicationContext();
        this.delegate = delegate;
    }

    @NonNull
    public static IapOrder createPurchase(
            @NonNull MobillOrder mobillPurchase,
            @NonNull String purchaseSign
    )
            throws IapException {
        String purchaseId = mobillPurchase.getPurchaseId();
        String productSequence = mobillPurchase.getProductSequence();
        String payload = mobillPurchase.getPayload();
        String purchaseState = mobillPurchase.getPurchaseState();

        if (StringUtils.isEmpty(purchaseId)) {
            throw IapExceptions.ERROR_EMPTY_PURCHASE_ID;
        }

        if (StringUtils.isEmpty(productSequence)) {
            throw IapExceptions.ERROR_EMPTY_PRODUCT_SEQUENCE;
        }

        if (StringUtils.isEmpty(payload)) {
            throw IapExceptions.ERROR_EMPTY_PAYLOAD;
        }

        if (StringUtils.isEmpty(purchaseState)) {
            throw IapExceptions.ERROR_EMPTY_PURCHASE_STATE;
        }

        return IapOrder.newBuilder()
                .setPurchaseSign(purchaseSign)
                .setPurchaseId(purchaseId)
                .setProductSequence(productSequence)
                .setPurchaseState(purchaseState)
                .setPayload(payload)
                .setPurchaseType(mobillPurchase.getPurchaseType())
                .setProductId(mobillPurchase.getProductId())
                .build();
    }

    @WorkerThread
    @NonNull
    @Override
    public IapProduct findProduct(
            @NonNull ProductsQuery query,
            @NonNull final String productId
    )
            throws IapException {
        Validate.checkWorkerThread();
        List<IapProduct> products = filterProducts(query, new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct product) {
                return productId.equals(product.getProductId());
            }
        });
        if (products.isEmpty()) {
            throw IapExceptions.fromNotFound(productId);
        }
        return products.get(0);
    }

    @WorkerThread
    @NonNull
    @Override
    public IapPurchase getPurchase(@NonNull PurchaseQuery query) throws IapException {
        Validate.checkWorkerThread();
        try {
            return PurchaseConverter.toIapPurchase(delegate.getPurchase(query));
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @Override
    public void consume(@NonNull ConsumeRequest request) throws IapException {
        Validate.checkWorkerThread();
        try {
            delegate.consume(request);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<StoreProduct> getProductDetails(@NonNull ProductDetailsQuery query) throws IapException {
        Validate.checkWorkerThread();
        List<StoreProduct> products = new ArrayList<>();
        String storeCode = delegate.getAppKey();
        try {
            List<MobillStoreProduct> mobillProducts = delegate.getProductDetails(query);
            for (MobillStoreProduct product : mobillProducts) {
                products.add(StoreProductConverter.toStoreProduct(storeCode, product));
            }
            return products;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> getPurchases(@NonNull PurchasesQuery query) throws IapException {
        Validate.checkWorkerThread();
        List<IapPurchase> purchases = new ArrayList<>();
        try {
            List<MobillPurchase> mobillPurchases = delegate.getPurchases(query);
            for (MobillPurchase purchase : mobillPurchases) {
                IapPurchase element = PurchaseConverter.toIapPurchase(purchase);
                purchases.add(element);
            }
            return purchases;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public IapOrder getOrder(@NonNull OrderRequest request) throws IapException {
        Validate.checkWorkerThread();
        MobillOrder mobillPurchase;
        try {
            mobillPurchase = delegate.getOrder(request);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
        return createPurchase(mobillPurchase, request.getPurchaseSign());
    }

    @NonNull
    @Override
    public String getStoreCode() {
        return delegate.getStoreCode();
    }

    @NonNull
    @Override
    public String getAppKey() {
        return delegate.getAppKey();
    }

    @NonNull
    @Override
    public Context getContext() {
        return context;
    }

    @WorkerThread
    @Override
    public void acknowledge(@NonNull AcknowledgeRequest request) throws IapException {
        Validate.checkWorkerThread();
        try {
            delegate.acknowledge(request);
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapPurchase> getPurchaseHistory(@NonNull PurchaseHistoryQuery request) throws IapException {
        Validate.checkWorkerThread();
        List<IapPurchase> purchases = new ArrayList<>();
        try {
            List<MobillPurchase> mobillPurchases = delegate.getPurchaseHistory(request);
            for (MobillPurchase purchase : mobillPurchases) {
                IapPurchase element = PurchaseConverter.toIapPurchase(purchase);
                purchases.add(element);
            }
            return purchases;
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @NonNull
    @Override
    public String getUserId() {
        return delegate.getUserId();
    }

    @NonNull
    @Override
    public PushEnvironment getServiceZone() {
        return delegate.getServiceZone();
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> filterProducts(
            @NonNull ProductsQuery query,
            @NonNull Predicate<IapProduct> filter
    )
            throws IapException {
        Validate.checkWorkerThread();
        List<IapProduct> products = new ArrayList<>();
        List<IapProduct> allProducts = getProducts(query);
        for (IapProduct product : allProducts) {
            if (filter.test(product)) {
                products.add(product);
            }
        }
        return products;
    }

    @NonNull
    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId(context);
    }

    @WorkerThread
    @NonNull
    @Override
    public IapPurchase getSubscription(@NonNull SubscriptionQuery query) throws IapException {
        Validate.checkWorkerThread();
        try {
            return PurchaseConverter.toIapPurchase(delegate.getSubscription(query));
        } catch (MobillException e) {
            throw IapExceptions.fromMobillException(e);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> fetchProducts(@NonNull ProductsQuery query) throws IapException {
        Validate.checkWorkerThread();
        List<IapProduct> products = new ArrayList<>();
        synchronized (productCache) {
            try {
                List<MobillProduct> mobillProducts = delegate.fetchProducts(query);
                for (MobillProduct product : mobillProducts) {
                    IapProduct element = ProductConverter.toIapProduct(product);
                    products.add(element);
                }

                productCache.clear();
                productCache.addAll(products);

            } catch (MobillException e) {
                throw IapExceptions.fromMobillException(e);
            }
        }
        return products;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> getProducts(@NonNull ProductsQuery query) throws IapException {
        Validate.checkWorkerThread();
        synchronized (productCache) {
            return productCache.isEmpty() ? fetchProducts(query) : new ArrayList<>(productCache);
        }
    }

    @WorkerThread
    @NonNull
    @Override
    public List<IapProduct> fetchAndFilterProducts(
            @NonNull ProductsQuery query,
            @NonNull Predicate<IapProduct> predicate) throws IapException {
        Validate.checkWorkerThread();
        List<IapProduct> products = new ArrayList<>();
        List<IapProduct> allProducts = fetchProducts(query);
        for (IapProduct product : allProducts) {
            if (predicate.test(product)) {
                products.add(product);
            }
        }
        return products;
    }
}
