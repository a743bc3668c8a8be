package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.d_2;
import com.cynovio.android.iap.f_2;
import com.cynovio.android.iap.g_2;
import com.cynovio.android.iap.i_2;

import app.format.AmountFormatter;
import app.util.StringUtils;

import java.util.List;

import org.json.JSONException;

public class BillingUtils {
    @NonNull public static g_2 createProduct(@NonNull f_2 rawProduct,
                                            @NonNull SkuDetails skuDetails) {
        // l() feeds two fields: h gets it through AmountFormatter.fromMicros, and i gets it
        // unchanged.
        return new g_2.a_2(rawProduct)
                .l(skuDetails.n())
                .m(skuDetails.p())
                .k(skuDetails.a())
                .h(AmountFormatter.fromMicros(skuDetails.l()))
                .i(skuDetails.l())
                .j(skuDetails.m())
                .g(skuDetails.k())
                .n(skuDetails.o())
                .f(skuDetails.b())
                .a();
    }

    /**
     * Matching is exact and case-sensitive: "consumable" or any unlisted type throws
     * IllegalArgumentException, and null throws NullPointerException from the switch.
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
     * isPending and isPurchased test different g() values, so for one value at most one of them is
     * true.
     */
    public static boolean isPending(@NonNull Purchase purchase) {
        return purchase.g() == 2;
    }

    public static boolean isPromo(@NonNull i_2 purchase) {
        // Case is ignored, so "PROMO" matches; a null o() gives false.
        return "Promo".equalsIgnoreCase(purchase.o());
    }

    public static boolean isValidPurchase(@NonNull Purchase purchase) {
        // A pending purchase never passes, since isPurchased needs g() == 1.
        return StringUtils.isNullOrEmpty(purchase.c()) && isPurchased(purchase);
    }

    public static boolean isPurchased(@NonNull Purchase purchase) {
        return purchase.g() == 1;
    }

    /**
     * A null identifier or profile ID, or a profile string that g_2.f rejects, ends in a throw
     * instead of a null result.
     */
    public static @NonNull String getObfuscatedAccountId(@NonNull Purchase purchase) throws IapException {
        com.android.billingclient.api.AccountIdentifiers accountIdentifiers = purchase.a();
        if (accountIdentifiers == null) {
            throw d_2.b("AccountIdentifiers is null");
        }

        String obfuscatedProfileId = accountIdentifiers.b();
        if (obfuscatedProfileId == null) {
            throw d_2.b("ObfuscatedProfileId is null");
        }

        com.cynovio.android.iap.google.g_2 profile;
        try {
            profile = com.cynovio.android.iap.google.g_2.f(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            throw d_2.f(e);
        }
        return profile.e();
    }

    /**
     * Exactly one product ID is required, so get(0) is never out of range.
     */
    public static @NonNull String getSingleProductId(@NonNull Purchase purchase) throws IapException {
        List<String> productIds = purchase.f();
        if (productIds.isEmpty()) {
            throw d_2.a("The list of product IDs in the purchase object is empty.");
        } else if (productIds.size() > 1) {
            throw d_2.a("The purchase object must have only one product ID.");
        }
        return productIds.get(0);
    }
}
