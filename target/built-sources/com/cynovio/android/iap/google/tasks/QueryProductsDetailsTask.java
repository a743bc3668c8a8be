package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.Logger;
import com.cynovio.android.iap.google.GoogleBillingClient;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.audit.AuditEvent;
import com.cynovio.android.iap.google.audit.Auditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billingutil.BillingUtils;

/**
 * Splits the server's product list into products with store details and products that cannot be
 * sold. The pair holds the valid details first and the invalid products second.
 */
class QueryProductsDetailsTask extends GoogleIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {
    private static final String TAG = "QueryProductsDetailsTask";

    QueryProductsDetailsTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account) {
        super(billingClient, "QUERY_PRODUCTS", account);
    }

    @VisibleForTesting
    QueryProductsDetailsTask(@NonNull GoogleBillingClient billingClient, @Nullable IapAccount account,
                             @NonNull Auditor auditor) {
        super(billingClient, "QUERY_PRODUCTS", account, auditor);
    }

    private void reportProductDetails(@NonNull List<IapProductDetails> productDetailsList,
                                      @NonNull List<IapProduct> invalidProductList) {
        Logger.d(TAG, "Product details query was successful." +
                "\nproductDetailsList: " + productDetailsList +
                "\ninvalidProductList: " + invalidProductList);

        AuditEvent event = AuditEvent.builder()
                .productDetails(productDetailsList)
                .invalidProducts(invalidProductList)
                .build();
        logAuditEvent("QUERY_PRODUCTS_DETAILS",
                "Products details query was successful(" + productDetailsList.size() + " products).",
                event);
    }

    @WorkerThread
    @NonNull
    @Override
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        Logger.d(TAG, "Execute the products details query task.");

        List<IapProduct> iapProducts = queryProducts();

        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        for (String productType : getProductTypes()) {
            String skuType = BillingUtils.toSkuType(productType);

            // The id list holds every product whatever its type, and it is rebuilt on each pass
            // over the types.
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : iapProducts) {
                productIds.add(product.getProductId());
            }

            List<SkuDetails> skuDetailsList = querySkuDetailsList(skuType, productIds);
            for (SkuDetails skuDetails : skuDetailsList) {
                // Results from all types go into one map. A later entry with the same key replaces
                // an earlier one.
                skuDetailsMap.put(skuDetails.n(), skuDetails);
            }
        }

        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product : iapProducts) {
            SkuDetails skuDetails = skuDetailsMap.get(product.getProductId());
            // A product is valid only if the map has details under its id, its type passes
            // isValidProductId, and it is activated. Any miss sends it to the invalid list, so the
            // two lists together hold each server product exactly once.
            if (skuDetails != null &&
                    isValidProductId(product.getProductType()) &&
                    product.isActivated()) {
                productDetailsList.add(createPurchaseRequest(product, skuDetails));
            } else {
                invalidProductList.add(product);
            }
        }

        // Audited even when both lists are empty.
        reportProductDetails(productDetailsList, invalidProductList);

        return new Pair<>(productDetailsList, invalidProductList);
    }
}
