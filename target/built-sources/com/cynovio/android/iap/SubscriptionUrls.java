package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class SubscriptionUrls {

    @NonNull
    private static String onestoreSubscriptionUrl(@NonNull String packageName) {
        return "onestore://common/subscription/payment/" + packageName;
    }

    @NonNull
    private static String googlePlaySubscriptionUrl(
            @NonNull String packageName,
            @NonNull String productId) {
        return "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName;
    }

    @Nullable
    static String getSubscriptionManagementUrl(
            @NonNull String packageName,
            @NonNull String storeCode,
            @NonNull String productId) {
        switch (storeCode) {
            case "GG":
                return googlePlaySubscriptionUrl(packageName, productId);
            case "ONESTORE":
                return onestoreSubscriptionUrl(packageName);
            default:
                return null;
        }
    }
}
