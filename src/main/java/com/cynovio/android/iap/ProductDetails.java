package com.cynovio.android.iap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Preconditions;

/**
 * <p>인앱 상품 상세 정보를 가지고 있습니다.</p>
 * <p><br>인앱 상품 타입 문자열은 인스턴스 생성시에
 * {@link ProductDetailsBuilder#withProductType(String)}로 지정된 문자열 값에 따라 다름.</p>
 */
public class ProductDetails extends IapProduct {
    /**
     * These keys name the price and period fields in toJson. The product fields come from the
     * getters inherited from IapProduct and use literal key names.
     */
    private static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_LOCALIZED_PRICE = "localizedPrice";
    private static final String KEY_SUBSCRIPTION_PERIOD = "subscriptionPeriod";
    private static final String KEY_FREE_TRIAL_PERIOD = "freeTrialPeriod";

    /**
     * Price in micro-units, one millionth of the currency unit, so 1.99 is 1990000. It is set
     * separately from price, and the two are never checked against each other.
     */
    private final long priceAmountMicros;

    private final float price;
    private final String priceCurrencyCode;

    private final String localizedPrice;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;

    /**
     * Holds a private copy of the builder's extras, or stays null when none were added. toJson
     * does not write it.
     */
    private Map<String, Object> extras2;

    ProductDetails(@NonNull IapProduct product, long priceAmountMicros, float price,
                   @NonNull String priceCurrencyCode, @NonNull String localizedPrice,
                   @Nullable String subscriptionPeriod, @Nullable String freeTrialPeriod, @Nullable Map<String, Object> extras2) {
        super(product);

        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localizedPrice = localizedPrice;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;

        // Because this is a copy, later withExtra calls on the builder do not change an object
        // already built.
        if (extras2 != null) {
            this.extras2 = new HashMap<>(extras2);
        }
    }

    @Override
    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so an unset subscription or free trial period leaves its key
        // out rather than writing null.
        return new JSONObject()
                .putOpt("productId", getProductId())
                .putOpt("productSequence", getProductSequence())
                .putOpt("productType", getProductType())
                .putOpt("productTitle", getProductTitle())
                .putOpt("productDescription", getProductDescription())
                .putOpt("activated", isActivated())
                .putOpt(KEY_PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_LOCALIZED_PRICE, localizedPrice)
                .putOpt(KEY_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                .putOpt(KEY_FREE_TRIAL_PERIOD, freeTrialPeriod);
    }

    @Override
    @Nullable
    public String toPrettyJson() {
        JSONObject object = null;
        try {
            // toString(2) indents by two spaces. On JSONException the trace is printed and null is
            // returned, so toString then shows "IapProductDetails: null".
            object = toJsonObject();
            return object.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @Nullable
    public String toJsonString() {
        JSONObject object = null;
        try {
            object = toJsonObject();
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null both when no extras were set and when the key is absent.
     */
    @Nullable
    public Object getExtra(@NonNull String key) {
        if (this.extras2 == null) {
            return null;
        }

        return this.extras2.get(key);
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public float getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    @Override
    public String toString() {
        return "IapProductDetails: " + toPrettyJson();
    }

    /**
     * Creates a product details object.
     */
    public static class ProductDetailsBuilder {
        /**
         * All fields start at 0 or null. build() fails unless price, micros, currency code and
         * localized price were all set. Base product fields go through a ProductBuilder2 seeded
         * from the given product.
         */
        private long priceAmountMicros;
        private float price;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;
        private Map<String, Object> extras;
        private IapProduct.Builder productBuilder;

        /**
         * Creates a product details builder.
         *
         * @param product The base product object.
         */
        public ProductDetailsBuilder(@NonNull IapProduct product) {
            // Starts from the given product's fields, and each product setter below overrides one
            // of them.
            this.productBuilder = new IapProduct.Builder(product);
        }

        /**
         * Builds a product details object with the specified values in this builder.
         *
         * @return The product details object.
         */
        public ProductDetails build() {
            // Zero is rejected as well as negative values, for both price and micros.
            if (price <= 0.0f) {
                throw new IllegalArgumentException("Price can not be less than zero.");
            }

            if (priceAmountMicros <= 0) {
                throw new IllegalArgumentException("Price amount micros can not be less than zero.");
            }

            // Only null and emptiness are checked here, not the format of the currency code or the
            // localized text.
            Preconditions.checkNotEmpty(priceCurrencyCode,  "Price currency code cannot be null or empty.");
            Preconditions.checkNotEmpty(localizedPrice,  "Localized price cannot be null or empty.");

            // productBuilder.build() runs only after the price checks pass, so a bad price is
            // reported before any failure in the base product.
            return new ProductDetails(productBuilder.build(), priceAmountMicros, price,
                    priceCurrencyCode, localizedPrice, subscriptionPeriod, freeTrialPeriod, extras);
        }

        /**
         * Specifies the description of the product.
         *
         * @param productDescription The product description value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withProductDescription(@NonNull String productDescription) {
            // This setter and withExtra, withActivated and withProductTitle are package-private,
            // so only code in this package can set them.
            productBuilder.setProductDescription(productDescription);
            return this;
        }

        /**
         * Specifies an extra value.
         *
         * @param key The key of the value.
         * @param value The value.
         * @return This builder to support the chaining API calls.
         */
        ProductDetailsBuilder withExtra(@NonNull String key, @NonNull Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }

            // A repeated key replaces the earlier value.
            extras.put(key, value);
            return this;
        }

        /**
         * 상품 사용중 여부
         */
        ProductDetailsBuilder withActivated(boolean activated) {
            productBuilder.setActivated(activated);
            return this;
        }

        /**
         * Specifies the title of the product.
         *
         * @param productTitle The product title value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withProductTitle(@NonNull String productTitle) {
            productBuilder.setProductTitle(productTitle);
            return this;
        }

        /**
         * Specifies the trial period of the free trial.
         *
         * @param freeTrialPeriod The trial period value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withFreeTrialPeriod(@Nullable String freeTrialPeriod) {
            // Null is accepted and leaves the key out of toJson. The same holds for
            // withSubscriptionPeriod.
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        /**
         * Specifies a formatted price of the product.
         *
         * @param localizedPrice The localized price value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withLocalizedPrice(@NonNull String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        /**
         * Specifies a price of the product.
         *
         * @param price The price value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withPrice(float price) {
            this.price = price;
            return this;
        }

        /**
         * Specifies the price of the product in micro-units.
         *
         * @param priceAmountMicros The price amount in micros value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        /**
         * Specifies the currency code for the price.
         *
         * @param priceCurrencyCode The currency code value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withPriceCurrencyCode(@NonNull String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Specifies the ID of the product.
         *
         * @param productId The product ID value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withProductId(@NonNull String productId) {
            productBuilder.setProductId(productId);
            return this;
        }

        /**
         * Specifies the type of the product.
         *
         * @param productType The product type value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withProductType(@NonNull String productType) {
            productBuilder.setProductType(productType);
            return this;
        }

        /**
         * Specifies the product sequence.
         *
         * @param productSequence The product sequence value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withProductSequence(@NonNull String productSequence) {
            productBuilder.setProductSequence(productSequence);
            return this;
        }

        /**
         * Specifies the subscription period of a recurring payment.
         *
         * @param subscriptionPeriod The subscription period value.
         * @return This builder to support the chaining API calls.
         */
        public ProductDetailsBuilder withSubscriptionPeriod(@Nullable String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }
    }
}
