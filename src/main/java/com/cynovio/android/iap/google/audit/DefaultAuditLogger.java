/*
 * Turns each audit call into one key/value map and hands it, with a level and a message, to the
 * shared com.cynovio.android.audit.AuditLogger. The four public log methods all funnel into log(),
 * which merges maps built by the static helpers in a fixed order: record fields, exception,
 * account, task and action, then store config. Because each later putAll replaces earlier keys,
 * that order decides which source wins when two share a key such as productID. List fields become
 * JSON array strings, and a JSON failure puts the exception message in place of the data instead
 * of throwing.
 */
package com.cynovio.android.iap.google.audit;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.ProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.Reservation;
import com.cynovio.android.iap.google.GoogleIapAccount;
import com.cynovio.android.iap.google.GoogleStoreService;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.mobill.ApiResult;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.logger.LogLevel;

import app.billing.BillingUtils;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flattens the account, exception, event and store config into one key/value map per entry and
 * passes it to the shared audit logger under the "cynovio-iap" tag.
 */
class DefaultAuditLogger extends AuditLogger {

    private static final String LOG_TAG = "cynovio-iap";

    @NonNull
    private final com.cynovio.android.audit.AuditLogger auditLogger;
    @NonNull
    private final GoogleStoreService config;

    /**
     * Uses the shared audit logger instance obtained from the store config's context.
     */
    DefaultAuditLogger(@NonNull GoogleStoreService config) {
        this(com.cynovio.android.audit.AuditLogger.getInstance(config.getContext()), config);
    }

    @NonNull
    private static String toPurchaseStateName(int purchaseState) {
        // This is the fallback for any state other than pending or purchased, for example the
        // library's unspecified state.
        String state = "UNSPECIFIED_STATE";
        switch (purchaseState) {
            case Purchase.PurchaseState.PENDING:
                state = "PENDING";
                break;

            case Purchase.PurchaseState.PURCHASED:
                state = "PURCHASED";
                break;

            default:
                break;
        }

        return state;
    }

    @Nullable
    static String productsJson(@Nullable List<ProductDetails> products) {
        // A null list returns null, so eventToMap leaves the products key out; an empty list gives
        // "[]".
        if (products != null) {
            try {
                JSONArray array = new JSONArray();
                for (ProductDetails product : products) {
                    // A ProductDetails is passed where productToJson expects an IapProduct, so
                    // only its type, sequence and id are kept.
                    array.put(productToJson(product));
                }

                return array.toString();
            } catch (JSONException e) {
                // On a JSON error the message text is logged under products in place of the array;
                // if that message is null, the key is left out.
                return e.getMessage();
            }
        }

        return null;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> purchaseToMap(@Nullable Purchase purchase) {
        Map<String, Object> map = new HashMap<>();
        if (purchase != null) {
            List<String> productIDs = purchase.getProducts();
            String paymentID = purchase.getOrderId();
            // Only the first product id is logged, and a purchase with no products gets no
            // productID key.
            if (!productIDs.isEmpty()) {
                map.put("productID", productIDs.get(0));
            }
            // Null or empty order ids are left out rather than logged as empty strings.
            if (!StringUtils.isNullOrEmpty(paymentID)) {
                map.put("paymentID", paymentID);
            }
            // The value comes from BillingUtils.isValidPurchase, and in eventToMap it replaces the
            // isPromotion value from purchaseInfoToMap because this map is merged second.
            map.put("isPromotion", BillingUtils.isValidPurchase(purchase));
            map.put("purchaseState", toPurchaseStateName(purchase.getPurchaseState()));

            String originalJson = "";
            try {
                // Re-parsing the receipt indents it by two spaces; if it is not valid JSON, the
                // exception message is stored instead, and nullToEmpty below covers a null
                // message.
                originalJson = new JSONObject(purchase.getOriginalJson()).toString(2);
            } catch (JSONException e) {
                originalJson = e.getMessage();
            }
            map.put("txtReceipt", StringUtils.nullToEmpty(originalJson));

            AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
            if (identifiers != null) {
                String txtProfileId = identifiers.getObfuscatedProfileId();

                if (!StringUtils.isNullOrEmpty(txtProfileId)) {
                    try {
                        // Tries to decode the profile id into an IapProfile and print it as pretty
                        // JSON; on a decode or JSON failure, the raw id is logged unchanged.
                        IapProfile profile = IapProfile.decode(txtProfileId);
                        txtProfileId = profile.toPrettyJson();
                    } catch (JSONException | IllegalArgumentException e) {
                        // no handle
                    }

                    map.put(AuditKeys.PROFILE_ID_KEY, StringUtils.nullToEmpty(txtProfileId));
                }
            }

            String developerPayload = purchase.getDeveloperPayload();
            if (!TextUtils.isEmpty(developerPayload)) {
                try {
                    // The payload is read as Base64-encoded JSON using the platform default
                    // charset. If decoding or parsing fails, the raw payload string is logged as
                    // it is.
                    byte[] bytes = Base64.decode(developerPayload, Base64.NO_WRAP);
                    JSONObject developerPayloadJson = new JSONObject(new String(bytes));
                    developerPayload = developerPayloadJson.toString(2);
                } catch (IllegalArgumentException | JSONException e) {
                    // no handle
                }

                map.put("developerPayload", developerPayload);
            }
        }

        return map;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> exceptionToMap(@Nullable IapException exception) {
        Map<String, Object> map = new HashMap<>();
        if (exception != null) {
            IapResult result = exception.getResult();
            map.put("errorCode", result.getCode());
            map.put("errorMessage", result.getMessage());
            // Full stack trace text of the IapException as Log renders it.
            map.put("txtStackTrace", Log.getStackTraceString(exception));

            // Source stays SDK unless the result's cause is a MobillException (MOBILL) or a
            // BillingException (GOOGLE). Only those two causes add detailErrorCode and
            // detailErrorMessage.
            String source = "SDK";
            Throwable cause = result.getCause();
            if (cause != null) {
                if (cause instanceof MobillException) {
                    source = "MOBILL";

                    ApiResult apiResult = ((MobillException) cause).getResult();
                    map.put("detailErrorCode", apiResult.getCode());
                    map.put("detailErrorMessage", StringUtils.nullToEmpty(apiResult.getMessage()));
                } else if (cause instanceof BillingException) {
                    source = "GOOGLE";

                    BillingResult billingResult = ((BillingException) cause).getResult();
                    // Takes the Play Billing response code and debug message, and nullToEmpty
                    // turns a null debug message into an empty string.
                    map.put("detailErrorCode", billingResult.getResponseCode());
                    map.put("detailErrorMessage", StringUtils.nullToEmpty(billingResult.getDebugMessage()));
                }
            }

            map.put("source", source);
        }

        return map;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> purchaseInfoToMap(@Nullable IapPurchase purchase) {
        Map<String, Object> map = new HashMap<>();
        if (purchase != null) {
            map.put("productType", purchase.getProductType());
            map.put("productID", purchase.getProductId());
            map.put("productSeq", purchase.getProductSequence());
            map.put("paymentID", StringUtils.nullToEmpty(purchase.getPaymentId()));
            map.put("paymentSeq", purchase.getPaymentSequence());
            // Promotion flag from BillingUtils.isPromo; purchaseToMap's value overwrites it when
            // the record also carries a Google purchase.
            map.put("isPromotion", BillingUtils.isPromo(purchase));
            map.put("txtPurchase", StringUtils.nullToEmpty(purchase.toJsonString()));
        }

        return map;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> reservationToMap(@Nullable Reservation reservation) {
        Map<String, Object> map = new HashMap<>();
        if (reservation != null) {
            map.put("productType", reservation.getProductType());
            map.put("productID", reservation.getProductId());
            map.put("paymentSeq", reservation.getPaymentSequence());
            map.put("txtReservation", StringUtils.nullToEmpty(reservation.toJsonString()));
        }

        return map;
    }

    @NonNull
    private static Map<String, Object> eventToMap(@Nullable AuditRecord event) {
        Map<String, Object> map = new HashMap<>();
        if (event != null) {
            // Merge order matters because each putAll replaces shared keys. productID comes from
            // the product if present, else the reservation, else the Google purchase's first
            // product, else the IapPurchase. productType, productSeq and paymentSeq follow the
            // same later-wins rule.
            map.putAll(purchaseInfoToMap(event.getPurchase()));
            map.putAll(purchaseToMap(event.getGooglePurchase()));
            map.putAll(reservationToMap(event.getReservation()));
            map.putAll(productToMap(event.getProduct()));

            String productId = event.getProductId();
            // An explicit productId overrides all of the productID values above; for example, a
            // record with product "a" and productId "b" logs productID "b".
            if (productId != null) {
                map.put("productID", productId);
            }

            // Each JSON helper returns null for a null list so no key is added; for example, a
            // null purchases list adds no txtPurchases key.
            String products = productsJson(event.getProducts());
            if (products != null) {
                map.put("products", products);
            }

            String invalidProducts = invalidProductsJson(event.getInvalidProducts());
            if (invalidProducts != null) {
                map.put("invalidProducts", invalidProducts);
            }

            String purchases = purchasesJson(event.getPurchases());
            if (purchases != null) {
                map.put("txtPurchases", purchases);
            }

            String subscriptionsStatus = subscriptionsJson(event.getSubscriptionsStatus());
            if (subscriptionsStatus != null) {
                map.put("txtSubscriptionsStatus", subscriptionsStatus);
            }
        }

        return map;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> userToMap(@Nullable GoogleIapAccount user) {
        Map<String, Object> map = new HashMap<>();

        // A null account still yields both user keys, each set to an empty string, so every entry
        // carries them.
        String userId = user != null ? user.getAccountId() : "";
        String obfuscatedAccountId = user != null ? user.getObfuscatedAccountId() : "";

        map.put("userID", userId);
        map.put("obfuscatedAccountId", obfuscatedAccountId);

        return map;
    }

    @NonNull
    private static JSONObject productToJson(@NonNull IapProduct product) throws JSONException {
        // putOpt skips null values, so a product with a null id yields an object without
        // productId.
        return new JSONObject()
                .putOpt("productType", product.getProductType())
                .putOpt("productSeq", product.getProductSequence())
                .putOpt("productId", product.getProductId());
    }

    private void log(@NonNull LogLevel level, @NonNull String task, @NonNull String action,
                     @NonNull String message, @Nullable GoogleIapAccount account, @Nullable IapException exception, @Nullable AuditRecord event) {

        // Copies the event map, then layers on the exception, account, task/action and config
        // maps; a key set later replaces an earlier one, so config values win over all the others.
        Map<String, Object> map = new HashMap<>(eventToMap(event));
        map.putAll(exceptionToMap(exception));
        map.putAll(userToMap(account));

        map.put("action", action);
        map.put("task", task);
        map.putAll(configToMap(config));

        auditLogger.log(LOG_TAG, level, message, map);
    }

    @Nullable
    static String invalidProductsJson(@Nullable List<IapProduct> transaction) {
        if (transaction != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapProduct product : transaction) {
                    array.put(productToJson(product));
                }

                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> productToMap(@Nullable IapProduct product) {
        Map<String, Object> map = new HashMap<>();
        if (product != null) {
            map.put("productType", product.getProductType());
            map.put("productID", product.getProductId());
            map.put("productSeq", product.getProductSequence());
            map.put("productActivated", product.isActivated());
        }

        return map;
    }

    @VisibleForTesting
    @NonNull
    static Map<String, Object> configToMap(@NonNull GoogleStoreService config) {
        Map<String, Object> map = new HashMap<>();

        map.put("appKey", config.getAppKey());
        // getServiceZone() is dereferenced here, so building every log entry needs the config to
        // have a service zone.
        map.put("serviceZone", config.getServiceZone().getName());
        map.put("storeCode", config.getStoreCode());
        map.put(AuditKeys.BILLING_LIBRARY_VERSION_KEY, config.getPurchaseType());

        return map;
    }

    @Nullable
    static String purchasesJson(@Nullable List<IapPurchase> purchases) {
        if (purchases != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapPurchase purchase : purchases) {
                    // Only the product, payment and original payment ids of each purchase are
                    // kept, and putOpt drops any that are null.
                    array.put(new JSONObject()
                            .putOpt("productId", purchase.getProductId())
                            .putOpt("paymentId", purchase.getPaymentId())
                            .putOpt("originalPaymentId", purchase.getOriginalPaymentId()));
                }

                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    @Nullable
    static String subscriptionsJson(@Nullable List<IapSubscriptionStatus> subscriptionsStatus) {
        if (subscriptionsStatus != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapSubscriptionStatus status : subscriptionsStatus) {
                    // Each status becomes its product id, payment id, status code and description;
                    // putOpt leaves out any null values.
                    array.put(new JSONObject()
                            .putOpt("productId", status.getProductId())
                            .putOpt("paymentId", status.getPaymentId())
                            .putOpt("statusCode", status.getStatusCode())
                            .putOpt("statusDescription", status.getStatusDescription()));
                }

                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    @Override
    public void logInfo(@NonNull String task, @NonNull String action, @NonNull String message, @Nullable GoogleIapAccount account) {
        // Delegates with a null event, so the entry holds only account, task, action and config
        // keys.
        logInfoDetail(task, action, message, account, null);
    }

    @Override
    public void logError(@NonNull String task, @NonNull String action, @NonNull String message, @Nullable GoogleIapAccount account, @NonNull IapException exception) {
        // No record is attached, but the exception still adds its code, message, stack trace and
        // source.
        logErrorDetail(task, action, message, account, exception, null);
    }

    @Override
    public void logErrorDetail(@NonNull String task, @NonNull String action, @NonNull String message, @Nullable GoogleIapAccount account, @NonNull IapException exception, @Nullable AuditRecord event) {
        log(LogLevel.ERROR, task, action, message, account, exception, event);
    }

    @Override
    public void logInfoDetail(@NonNull String task, @NonNull String action, @NonNull String message, @Nullable GoogleIapAccount account, @Nullable AuditRecord event) {
        // Info entries are logged at DEBUG level and with no exception, so exceptionToMap adds
        // nothing.
        log(LogLevel.DEBUG, task, action, message, account, null, event);
    }

    /**
     * Constructor
     *
     * @param auditLogger auditLogger
     * @param config      GoogleStoreService
     */
    DefaultAuditLogger(@NonNull com.cynovio.android.audit.AuditLogger auditLogger, @NonNull GoogleStoreService config) {
        // Takes the audit logger directly instead of the shared instance, so a different logger
        // can be supplied.
        this.auditLogger = auditLogger;
        this.config = config;
    }
}
