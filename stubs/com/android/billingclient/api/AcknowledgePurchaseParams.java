// Stand-in for the Google Play Billing Library (com.android.billingclient:billing). The client
// library is served, but the Play Store billing service it talks to does not run here. Only the
// members this project calls. It answers unpaid: nothing is bought through it; see BillingClient.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (params.purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set.");
            }
            return params;
        }
    }
}
