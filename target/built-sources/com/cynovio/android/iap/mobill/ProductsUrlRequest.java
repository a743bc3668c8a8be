package com.cynovio.android.iap.mobill;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;

class ProductsUrlRequest extends AbstractMobillRequest {
    private static final String apiVersion = "v2.1";
    private final URL url;

    ProductsUrlRequest(@NonNull URL baseUrl,
                       @NonNull String appKey,
                       @NonNull String storeCode,
                       @NonNull ActivationInfo productQuery) throws MalformedURLException {
        super(appKey, productQuery.getExtras());

        Uri uri = Uri.parse(baseUrl.toString()).buildUpon()
                .appendPath("sdk")
                .appendPath(apiVersion)
                .appendPath("products")
                .appendPath(storeCode)
                .appendQueryParameter("target", productQuery.isActivated() ? "USE" : "ALL")
                .build();
        this.url = new URL(uri.toString());
    }

    @NonNull
    @Override
    public URL getUrl() {
        return this.url;
    }
}
