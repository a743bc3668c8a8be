/*
 * Converts a billing-backend product record into the public IapProduct, rejecting it with a shared
 * IapExceptions constant when any required text field is null or empty.
 */
package com.cynovio.android.iap;

import androidx.annotation.NonNull;

import app.util.StringUtils;

import com.cynovio.android.iap.mobill.ProductDetails;

/**
 * MobillProduct 에서 IapProduct 로 매핑을 도와주는 클래스입니다.
 */
public class ProductMapper {
    @NonNull
    public static IapProduct toProduct(@NonNull ProductDetails productDetails) throws IapException {
        final String productName = productDetails.getProductName();
        final String productId = productDetails.getProductId();
        final String productSequence = productDetails.getProductSeq();
        final String productType = productDetails.getProductType();

        // The checks run in this order, so only the first failure is reported; for example, a
        // record whose name and ID are both empty yields INVALID_RESPONSE.
        if (StringUtils.isNullOrEmpty(productName)) {
            throw IapExceptions.INVALID_RESPONSE;
        }

        if (StringUtils.isNullOrEmpty(productId)) {
            throw IapExceptions.EMPTY_PRODUCT_ID;
        }

        if (StringUtils.isNullOrEmpty(productSequence)) {
            throw IapExceptions.PURCHASE_FAILED;
        }

        if (StringUtils.isNullOrEmpty(productType)) {
            throw IapExceptions.PRODUCT_NOT_FOUND;
        }

        // The single product name fills both title and description, and the usage flag and extra
        // fields are passed on as the record returns them.
        return new IapProduct.Builder()
                .setProductType(productType)
                .setProductDescription(productName)
                .setProductTitle(productName)
                .setProductSequence(productSequence)
                .setProductId(productId)
                .setActivated(productDetails.isUsing())
                .setExtras(productDetails.getExtraFields())
                .build();
    }
}
