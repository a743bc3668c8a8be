package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * A product information for purchase.
 *
 */
public class IapProduct {
    static final String KEY_PRODUCT_ID = "productId";
    static final String KEY_PRODUCT_SEQUENCE = "productSequence";
    static final String KEY_PRODUCT_TYPE = "productType";
    static final String KEY_PRODUCT_TITLE = "productTitle";
    static final String KEY_PRODUCT_DESCRIPTION = "productDescription";
    static final String KEY_ACTIVATED = "activated";
    static final String KEY_EXTRAS = "extras";

    @NonNull
    private final String productId;

    @NonNull
    private final String productSequence;

    @NonNull
    private final String productType;

    @Nullable
    private final String productTitle;

    @Nullable
    private final String productDescription;

    private final boolean activated;

    @Nullable
    private final Map<String, Object> extras;

    private IapProduct(@NonNull String productId, @NonNull String productSequence,
                       @NonNull String productType, @Nullable String productTitle, @Nullable String productDescription,
                       boolean activated, @Nullable Map<String, Object> extras) {
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.activated = activated;
        this.extras = extras;
    }

    IapProduct(@NonNull IapProduct product) {
        this(product.productId, product.productSequence, product.productType,
                product.productTitle, product.productDescription, product.activated, product.extras);
    }

    IapProduct(@NonNull Builder builder) {
        this(builder.productId, builder.productSequence, builder.productType,
                builder.productTitle, builder.productDescription, builder.activated, builder.extras);
    }

    /**
     * Returns additional information about the product.
     * 
     * @return Additional information about the product.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Returns the product description.
     * 
     * @return Description of the product.
     */
    @Nullable
    public String getProductDescription() {
        return productDescription;
    }

    /**
     * Returns the product ID.
     * 
     * @return The id of the product.
     */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /**
     * Returns the product sequence.
     * 
     * @return The sequence of the product.
     */
    @NonNull
    public String getProductSequence() {
        return productSequence;
    }

    /**
     * Returns the product title.
     * 
     * @return The title of the product.
     */
    @Nullable
    public String getProductTitle() {
        return productTitle;
    }

    /**
     * Returns the product type.<p/>
     * The types of products are as follows:
     * <ul>
     * <li>CONSUMABLE</li>
     * <li>NON_CONSUMABLE</li>
     * <li>AUTO_RENEWABLE</li>
     * <li>NON_RENEWABLE</li>
     * <li>CONSUMABLE_AUTO_RENEWABLE</li>
     * </ul>
     * @return the type of the Product.
     *
     * @see ProductType
     */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /**
     * Returns product activation status.
     * 
     * @return true if the product is activated.
     */
    public boolean isActivated() {
        return activated;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQUENCE, productSequence)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_PRODUCT_TITLE, productTitle)
                .putOpt(KEY_PRODUCT_DESCRIPTION, productDescription)
                .putOpt(KEY_ACTIVATED, activated)
                .putOpt(KEY_EXTRAS, extras);
    }

    @Nullable
    public String toPrettyJson() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "IapProduct: " + toPrettyJson();
    }

    /**
     * A product information builder.
     *
     * @see IapProduct
     */
    public static class Builder {
        private String productId;
        private String productSequence;
        private String productType;
        private String productTitle;
        private String productDescription;
        private boolean activated;
        private Map<String, Object> extras;

        public Builder() {
        }

        Builder(@NonNull IapProduct product) {
            this.productId = product.getProductId();
            this.productSequence = product.getProductSequence();
            this.productType = product.getProductType();
            this.productTitle = product.getProductTitle();
            this.productDescription = product.getProductDescription();
            this.activated = product.isActivated();
            this.extras = product.getExtras();
        }

        /**
         * Returns inputted information.
         *
         * @return Product information defined by {@link IapProduct}.
         */
        public IapProduct build() {
            Preconditions.checkNotEmpty(productId, "Product ID cannot be null or empty.");
            Preconditions.checkNotEmpty(productSequence, "Product sequence cannot be null or empty.");
            Preconditions.checkNotEmpty(productType, "Product type cannot be null or empty.");
            return new IapProduct(this);
        }

        /**
         * Sets product activation status.
         * 
         * @param activated Product activation status.
         * @return Builder itself.
         */
        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * Sets additional information about product.
         * 
         * @param extras Additional information about product.
         * @return Builder itself.
         */
        public Builder setExtras(@Nullable Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Sets the product description.
         * 
         * @param productDescription The product description.
         * @return Builder itself.
         */
        public Builder setProductDescription(@NonNull String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        /**
         * Sets the product ID.
         * 
         * @param productId The product ID.
         * @return Builder itself.
         */
        public Builder setProductId(@NonNull String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Sets the product sequence.
         * 
         * @param productSequence The product sequence.
         * @return Builder itself.
         */
        public Builder setProductSequence(@NonNull String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        /**
         * Sets the product title.
         * 
         * @param productTitle The title of the product.
         * @return Builder itself.
         */
        public Builder setProductTitle(@NonNull String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        /**
         * Sets the product type.
         * 
         * @param productType The type of the product.
         * @return Builder itself.
         */
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String TYPE_CONSUMABLE = "CONSUMABLE";

        String TYPE_NON_CONSUMABLE = "NON_CONSUMABLE";

        String TYPE_AUTO_RENEWABLE = "AUTO_RENEWABLE";

        String TYPE_NON_RENEWABLE = "NON_RENEWABLE";

        String TYPE_CONSUMABLE_AUTO_RENEWABLE = "CONSUMABLE_AUTO_RENEWABLE";
    }
}
