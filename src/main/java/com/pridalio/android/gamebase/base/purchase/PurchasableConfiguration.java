package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Options of the receipt and subscription queries. The engine plugins read it from JSON, so the
 * field names are its keys.
 */
public class PurchasableConfiguration extends ValueObject {
    /** Whether purchases made in every store are queried, not only the current one. */
    private boolean allStores;
    /** Whether subscriptions that have expired are listed too. */
    private boolean includeExpiredSubscriptions;

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isAllStores() {
        return allStores;
    }

    public boolean isIncludeExpiredSubscriptions() {
        return includeExpiredSubscriptions;
    }

    public static class Builder {
        private final PurchasableConfiguration configuration = new PurchasableConfiguration();

        public Builder setAllStores(boolean allStores) {
            configuration.allStores = allStores;
            return this;
        }

        public Builder setIncludeExpiredSubscriptions(boolean includeExpiredSubscriptions) {
            configuration.includeExpiredSubscriptions = includeExpiredSubscriptions;
            return this;
        }

        public PurchasableConfiguration build() {
            return configuration;
        }
    }
}
