// Stand-in for the Google Play Billing Library (com.android.billingclient:billing), which no
// public registry serves. Only the members this project calls. It answers unpaid: nothing is
// bought through it; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
