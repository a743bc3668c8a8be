/*
 * Sorts the server's product list into products that can be offered and those that cannot, using
 * Google's SkuDetails. call fetches the server products, queries Google for their ids under each
 * supported product type, and indexes the returned SkuDetails by SKU. A product goes to the first
 * list, built with buildProductItem, when Google returned details for its id, isProductIdValid
 * accepts its product type and it is activated; otherwise it goes to the second list. Both lists
 * are logged and audited, then returned as a Pair.
 */
package com.cynovio.android.iap.google.tasks;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapLog;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.audit.AuditLogger;
import com.cynovio.android.iap.google.audit.AuditRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.BillingUtils;

class QueryProductsDetailsTask extends BaseGoogleIapTask<Pair<List<ProductDetails>, List<IapProduct>>> {
    private static final String TAG = "QueryProductsDetailsTask";

    QueryProductsDetailsTask(@NonNull GoogleStoreService billingClient, @Nullable GoogleIapAccount account) {
        super(billingClient, "QUERY_PRODUCTS", account);
    }

    @VisibleForTesting
    QueryProductsDetailsTask(@NonNull GoogleStoreService billingClient, @Nullable GoogleIapAccount account,
                             @NonNull AuditLogger auditor) {
        super(billingClient, "QUERY_PRODUCTS", account, auditor);
    }

    /**
     * The audit message counts only the valid products. The invalid ones are carried in the audit
     * record but not in the message count.
     */
    private void reportProductDetails(@NonNull List<ProductDetails> productDetailsList,
                                      @NonNull List<IapProduct> invalidProductList) {
        IapLog.debug(TAG, "Product details query was successful." +
                "\nproductDetailsList: " + productDetailsList +
                "\ninvalidProductList: " + invalidProductList);

        AuditRecord event = AuditRecord.builder()
                .setProducts(productDetailsList)
                .setInvalidProducts(invalidProductList)
                .build();
        logSuccessEvent("QUERY_PRODUCTS_DETAILS",
                "Products details query was successful(" + productDetailsList.size() + " products).",
                event);
    }

    @WorkerThread
    @NonNull
    @Override
    public Pair<List<ProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.debug(TAG, "Execute the products details query task.");

        List<IapProduct> iapProducts = queryProducts();

        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        // Every server product id is sent under every supported type, so each pass builds the same
        // id list.
        for (String productType : getSupportedProductTypes()) {
            String skuType = BillingUtils.toProductType(productType);

            List<String> productIds = new ArrayList<>();
            for (IapProduct product : iapProducts) {
                productIds.add(product.getProductId());
            }

            List<SkuDetails> skuDetailsList = queryProductDetailsList(skuType, productIds);
            for (SkuDetails skuDetails : skuDetailsList) {
                // The map is keyed by SKU, so a SKU returned under two types keeps the details
                // from the later type, because put overwrites.
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
        }

        List<ProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        // Both lists keep the order of iapProducts. For example, a product with SkuDetails that is
        // not activated lands in the invalid list.
        for (IapProduct product : iapProducts) {
            // The lookup uses the server's product id, so a product is found only if that id
            // equals a SKU returned by Google.
            SkuDetails skuDetails = skuDetailsMap.get(product.getProductId());
            if (skuDetails != null &&
                    isProductIdValid(product.getProductType()) &&
                    product.isActivated()) {
                productDetailsList.add(buildProductItem(product, skuDetails));
            } else {
                invalidProductList.add(product);
            }
        }

        reportProductDetails(productDetailsList, invalidProductList);

        // first holds the built details for valid products; second holds every other server
        // product.
        return new Pair<>(productDetailsList, invalidProductList);
    }
}
