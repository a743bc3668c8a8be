/*
 * Carries the optional purchase, product, reservation and status data attached to one audit entry.
 * A record can only be made through builder(), which creates one empty instance and lets each
 * setter fill one field before build() hands back that same instance. DefaultAuditLogger then
 * reads the getters to flatten the record into its log map. Any field may stay null, and a null
 * field adds nothing to the logged entry.
 */
package com.cynovio.android.iap.google.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.Reservation;

import java.util.List;

public class AuditRecord {

    /**
     * When set, this overrides every other productID value in the logged map, because
     * DefaultAuditLogger writes it after merging all the other objects.
     */
    @Nullable
    private String productId;
    @Nullable
    private IapProduct product;
    @Nullable
    private Reservation reservation;
    @Nullable
    private IapPurchase purchase;
    @Nullable
    private Purchase googlePurchase;
    @Nullable
    private List<ProductDetails> products;
    @Nullable
    private List<IapProduct> invalidProducts;
    @Nullable
    private List<IapPurchase> purchases;
    @Nullable
    private List<IapSubscriptionStatus> subscriptionsStatus;

    /**
     * Private so that records can only come from builder().
     */
    private AuditRecord() {

    }

    /**
     * Creates a builder for {@code AuditRecord}.
     *
     * @return A new builder instance
     */
    public static Builder builder() {
        // The builder owns this single instance; nothing is copied when build() is called.
        return new Builder(new AuditRecord());
    }

    /**
     * @return IapProduct
     */
    @Nullable
    public IapProduct getProduct() {
        return product;
    }

    @Nullable
    public IapPurchase getPurchase() {
        return purchase;
    }

    @Nullable
    public List<IapPurchase> getPurchases() {
        return purchases;
    }

    @Nullable
    public Reservation getReservation() {
        return reservation;
    }

    @Nullable
    public List<IapProduct> getInvalidProducts() {
        return invalidProducts;
    }

    @Nullable
    public String getProductId() {
        return productId;
    }

    @Nullable
    public Purchase getGooglePurchase() {
        return googlePurchase;
    }

    @Nullable
    public List<IapSubscriptionStatus> getSubscriptionsStatus() {
        return subscriptionsStatus;
    }

    @Nullable
    public List<ProductDetails> getProducts() {
        return products;
    }

    /**
     * AuditRecord Builder
     */
    public static class Builder {

        /**
         * Each setter writes straight into this object, which is also the record that build()
         * returns.
         */
        @NonNull
        private final AuditRecord event;

        private Builder(@NonNull AuditRecord event) {
            this.event = event;
        }

        public Builder setGooglePurchase(@Nullable Purchase googlePurchase) {
            event.googlePurchase = googlePurchase;
            return this;
        }

        public Builder setProduct(@Nullable IapProduct product) {
            event.product = product;
            return this;
        }

        public Builder setPurchase(@Nullable IapPurchase purchase) {
            event.purchase = purchase;
            return this;
        }

        public Builder setReservation(@Nullable Reservation reservation) {
            event.reservation = reservation;
            return this;
        }

        public Builder setProductId(@Nullable String productId) {
            event.productId = productId;
            return this;
        }

        /**
         * Keeps the caller's list reference, so changes made to that list before logging show up
         * in the log.
         */
        public Builder setPurchases(@Nullable List<IapPurchase> purchases) {
            event.purchases = purchases;
            return this;
        }

        @NonNull
        public AuditRecord build() {
            // Returns the same object every time without copying, so a setter called after build()
            // still changes the record that was already built.
            return event;
        }

        public Builder setSubscriptionsStatus(@Nullable List<IapSubscriptionStatus> subscriptionsStatus) {
            event.subscriptionsStatus = subscriptionsStatus;
            return this;
        }

        public Builder setInvalidProducts(@Nullable List<IapProduct> invalidProducts) {
            event.invalidProducts = invalidProducts;
            return this;
        }

        public Builder setProducts(@Nullable List<ProductDetails> products) {
            event.products = products;
            return this;
        }
    }
}
