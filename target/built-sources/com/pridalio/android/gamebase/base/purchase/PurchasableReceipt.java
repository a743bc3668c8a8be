package com.pridalio.android.gamebase.base.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.util2.LogFormatter;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * <p>
 * <b>Description</b><br>
 * Class to transform and to store data from sevices to use
 * by sub SDKs
 * </p>
 */
public class PurchasableReceipt extends ValueObject implements billing.PurchaseInfo {
    /**
     * Transaction ID of completed purchases
     */
    @Nullable
    public String paymentId;
    /**
     * Currency code
     */
    @NonNull
    public String currency;
    /**
     * Annual/Monthly	Validity period of subscription items
     */
    public long expiryTime;
    /**
     * Gamebase item code
     */
    public long itemSeq;
    /**
     * The original transaction ID related to the purchase.
     */
    @Nullable
    public String originalPaymentId;

    /**
     * Market item ID
     */
    @NonNull
    public String marketItemId;
    /**
     * Gamebase payment sequence
     */
    @NonNull
    public String paymentSeq;
    /**
     * Item price
     * <p>The unit depends on your market.</p>
     */
    public float price;
    /**
     * Transaction type of purchased items
     */
    @NonNull
    public String productType;
    /**
     * Gamebase product Id
     */
    @Nullable
    public String gamebaseProductId;
    /**
     * Transaction start time
     */
    public long purchaseTime;
    /**
     * Product purchase token
     */
    @Nullable
    public String purchaseToken;

    /**
     * Transaction type
     * Normal / Promotion
     */
    @Nullable
    public String purchaseType;

    /**
     * market code
     */
    @NonNull
    public String storeCode;
    /**
     * Gamebase user ID
     */
    @NonNull
    public String userId;

    /**
     * Developer Payload
     */
    @Nullable
    public String payload;

    public static PurchasableReceipt from(@Nullable String json) {
        if (LogFormatter.isNullOrEmpty(json)) return null;

        try {
            return ValueObject.fromJson(json, PurchasableReceipt.class);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * These PurchaseInfo accessors read and write the public fields directly. The same fields can
     * also be changed without going through them.
     */
    @Override
    @Nullable
    public String getGamebaseProductId() {
        return gamebaseProductId;
    }

    @Override
    @NonNull
    public String getMarketItemId() {
        return marketItemId;
    }

    @Override
    @NonNull
    public String getUserId() {
        return userId;
    }

    /**
     * Lets billing code replace the product id after parsing.
     */
    @Override
    public void setGamebaseProductId(@Nullable String gamebaseProductId) {
        this.gamebaseProductId = gamebaseProductId;
    }

    @Override
    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }
}
