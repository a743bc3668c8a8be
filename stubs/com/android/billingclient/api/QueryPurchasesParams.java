// Stand-in for the Google Play Billing Library (com.android.billingclient:billing). The client
// library is served, but the Play Store billing service it talks to does not run here. Only the
// members this project calls. It answers unpaid: nothing is bought through it; see BillingClient.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
