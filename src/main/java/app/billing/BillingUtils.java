package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapExceptions;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.google.IapProfile;

import app.util.StringUtils;
import pricing.PriceUtils;

import java.util.List;

import org.json.JSONException;

public class BillingUtils {
    /**
     * getPriceAmountMicros is read twice from the same SkuDetails, while the localized price
     * string from getPrice is passed on unchanged.
     */
    @NonNull public static ProductDetails createProduct(@NonNull IapProduct rawProduct,
                                            @NonNull SkuDetails skuDetails) {
        // The micros feed two fields: the price in units and the micros unchanged.
        return new ProductDetails.ProductDetailsBuilder(rawProduct)
                .withProductId(skuDetails.getSku())
                .withProductTitle(skuDetails.getTitle())
                .withProductDescription(skuDetails.getDescription())
                .withPrice(PriceUtils.microsToPrice(skuDetails.getPriceAmountMicros()))
                .withPriceAmountMicros(skuDetails.getPriceAmountMicros())
                .withPriceCurrencyCode(skuDetails.getPriceCurrencyCode())
                .withLocalizedPrice(skuDetails.getPrice())
                .withSubscriptionPeriod(skuDetails.getSubscriptionPeriod())
                .withFreeTrialPeriod(skuDetails.getFreeTrialPeriod())
                .build();
    }

    /**
     * The three one-time kinds map to "inapp" and the two auto-renewing kinds to "subs". Matching
     * is exact and case-sensitive, so "consumable" throws IllegalArgumentException. A null
     * argument throws NullPointerException from the string switch.
     */
    public static @NonNull String toProductType(@NonNull String productType) {
        switch (productType) {
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return "inapp";
            case "AUTO_RENEWABLE":
            case "CONSUMABLE_AUTO_RENEWABLE":
                return "subs";
            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    /**
     * Only the PENDING state gives true; PURCHASED and every other state give false.
     */
    public static boolean isPending(@NonNull Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
    }

    public static boolean isPromo(@NonNull IapPurchase purchase) {
        // Case is ignored, so "PROMO" matches; a null type gives false.
        return "Promo".equalsIgnoreCase(purchase.getPurchaseType());
    }

    public static boolean isValidPurchase(@NonNull Purchase purchase) {
        // A pending purchase never passes, since isPurchased needs the PURCHASED state.
        return StringUtils.isNullOrEmpty(purchase.getOrderId()) && isPurchased(purchase);
    }

    public static boolean isPurchased(@NonNull Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * A null identifier or profile ID, or a profile string that IapProfile.decode rejects, ends in a throw
     * instead of a null result.
     */
    public static @NonNull String getObfuscatedAccountId(@NonNull Purchase purchase) throws IapException {
        com.android.billingclient.api.AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Each missing piece is checked before decoding so that it fails with its own message.
        if (accountIdentifiers == null) {
            throw IapExceptions.createException("AccountIdentifiers is null");
        }

        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        if (obfuscatedProfileId == null) {
            throw IapExceptions.createException("ObfuscatedProfileId is null");
        }

        // The value returned is the decoded profile's sequence, not the raw profile ID. JSON or
        // argument errors from decode go to IapExceptions.fromThrowable, and its result is thrown.
        IapProfile profile;
        try {
            profile = IapProfile.decode(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            throw IapExceptions.fromThrowable(e);
        }
        return profile.getSequence();
    }

    /**
     * Exactly one product ID is required. An empty list and a list of two or more each throw with
     * their own message, so a purchase listing ["a", "b"] fails rather than returning "a".
     */
    public static @NonNull String getSingleProductId(@NonNull Purchase purchase) throws IapException {
        List<String> productIds = purchase.getProducts();
        if (productIds.isEmpty()) {
            throw IapExceptions.createErrorException("The list of product IDs in the purchase object is empty.");
        } else if (productIds.size() > 1) {
            throw IapExceptions.createErrorException("The purchase object must have only one product ID.");
        }
        return productIds.get(0);
    }
}
